/*
 * Empty abstract Serializable base type: subclasses inherit Java serialization support and gain no
 * members from it.
 */
package com.jaltano.model

import java.io.Serializable

abstract class IAssetDetail: Serializable {
}
