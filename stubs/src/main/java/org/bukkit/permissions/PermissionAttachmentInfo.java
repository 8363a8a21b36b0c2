// Stand-in for Bukkit's PermissionAttachmentInfo, its two getters as a record's.
package org.bukkit.permissions;

public record PermissionAttachmentInfo(String getPermission, boolean getValue) {}
