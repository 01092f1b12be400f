// Stand-in for the Paper server's API.
package org.bukkit;

public enum Material {
    FILLED_MAP
}
