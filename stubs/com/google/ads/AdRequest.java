/*
 * Stand-in for the ads library's ad request. It carries nothing; the placeholder AdView loads no
 * ad.
 */
package com.google.ads;

/**
 * Empty ad request passed to AdView.loadAd.
 */
public class AdRequest {
}
