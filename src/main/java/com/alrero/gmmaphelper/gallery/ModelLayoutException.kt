package com.alrero.gmmaphelper.gallery

/**
 * Thrown by an adapter asked for the layout of an item type it does not show.
 */
class ModelLayoutException(modelName: String, adapterName: String) :
    RuntimeException("$adapterName has no layout for $modelName")
