// Stand-in for the ad service's ad request (not the real SDK): it asks for nothing.
package com.google.ads;

public class AdRequest {
}
