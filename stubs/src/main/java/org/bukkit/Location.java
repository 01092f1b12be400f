// Stand-in for the Paper server's API.
package org.bukkit;

public final class Location {
}
