// Stand-in for the old banner ad SDK (com.google.ads), which no registry serves: see AdView.
package com.google.ads;

/**
 * What an ad listener is told about: the banner view.
 */
public interface Ad {
}
