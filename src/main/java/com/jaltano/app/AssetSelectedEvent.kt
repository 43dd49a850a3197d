/*
 * Event object that carries one selected BasicLogoAsset to its receivers.
 */
package com.jaltano.app

import com.jaltano.model.BasicLogoAsset

class AssetSelectedEvent(val asset: BasicLogoAsset)
