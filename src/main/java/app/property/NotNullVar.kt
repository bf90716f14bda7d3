/*
 * Delegate holding a non-null value that throws IllegalStateException, naming the property, when
 * read before any assignment.
 */
package app.property

import kotlin.reflect.KProperty

private class NotNullVar<T : Any> : ReadWriteProperty<Any?, T> {
    private var value: T? = null

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return value ?: throw IllegalStateException("Property ${property.name} should be initialized before get.")
    }
}
