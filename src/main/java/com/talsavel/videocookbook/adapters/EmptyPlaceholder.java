/*
 * A package-private class with no fields or methods.
 */
package com.talsavel.videocookbook.adapters;

class EmptyPlaceholder {
}
