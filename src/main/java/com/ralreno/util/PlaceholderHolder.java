/*
 * An empty package-private class with no members.
 */
package com.ralreno.util;

class PlaceholderHolder {
}
