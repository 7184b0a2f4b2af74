/*
 * Subclasses FileProvider with no added behaviour, giving the library a provider class of its own.
 */
package com.torteza.usercenterlibrary.provider

import android.support.v4.content.FileProvider

class FileProviders : FileProvider()
