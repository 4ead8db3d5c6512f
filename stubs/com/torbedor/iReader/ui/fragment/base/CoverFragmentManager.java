/* Stand-in for the host app's manager of fragments shown over the page; the plug-in only hands it on. */
package com.torbedor.iReader.ui.fragment.base;

public class CoverFragmentManager {
}
