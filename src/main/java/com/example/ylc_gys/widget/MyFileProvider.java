/*
 * Inherits everything from the support library's FileProvider, under its own class name.
 */
package com.example.ylc_gys.widget;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
