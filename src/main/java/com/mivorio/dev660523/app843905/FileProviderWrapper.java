/*
 * Subclass of the support FileProvider with no behavior of its own.
 */
package com.mivorio.dev660523.app843905;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
