/*
 * Holds one fixed b_2 value, built from "kotlin.internal.PlatformDependent" and exposed through
 * the read-only platformDependent getter.
 */
package app.scope

import kotlin.reflect.jvm.internal.impl.name.b_2

object AnnotationNames {

    /**
     * `@kotlin.internal.PlatformDependent` です。
     */
    val platformDependent: b_2
        get() = PLATFORM_DEPENDENT_FQ

    private val PLATFORM_DEPENDENT_FQ = b_2("kotlin.internal.PlatformDependent")
}
