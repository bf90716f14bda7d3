/*
 * Holds a value whose changes subclasses can veto or react to: setValue first asks beforeChange,
 * and only when that returns true does it store the value and then call afterChange.
 */
package app.property

import kotlin.reflect.KProperty

abstract class ObservableProperty<V> constructor(initialValue: V) : ReadWriteProperty<Any?, V> {
    private var value = initialValue

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: V) {
        val oldValue = this.value
        if (!beforeChange(property, oldValue, value)) return
        this.value = value
        afterChange(property, oldValue, value)
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): V {
        return value
    }

    protected open fun beforeChange(property: KProperty<*>, oldValue: V, newValue: V): Boolean = true

    protected open fun afterChange(property: KProperty<*>, oldValue: V, newValue: V) = Unit
}
