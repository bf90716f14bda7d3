/*
 * Get and set contract shared by this package's property delegates.
 */
package app.property

import kotlin.reflect.KProperty

interface ReadWriteProperty<T, V> {
    fun setValue(thisRef: T, property: KProperty<*>, value: V)

    fun getValue(thisRef: T, property: KProperty<*>): V
}
