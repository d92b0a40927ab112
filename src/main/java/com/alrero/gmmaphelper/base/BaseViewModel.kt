/*
 * Observable base for view models, holding a mutable action that defaults to VIEW.
 */
package com.alrero.gmmaphelper.base

import androidx.databinding.BaseObservable

abstract class BaseViewModel(action: Action = Action.VIEW) : BaseObservable() {

    enum class Action {
        VIEW, EDIT, CREATE, UPDATE, DELETE, CONTEXT_MENU, COPY, SHARE
    }

    var action: Action = action

    /**
     * Compares only the runtime classes, so two instances of one subclass always match.
     */
    open fun isSameType(model: BaseViewModel) = this::class.java == model::class.java
}
