/*
 * Subclasses the support library's FileProvider without adding any behavior of its own.
 */
package com.mivorio.dev694783.app1032479;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
