package app.scope

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.name.a_2
import kotlin.reflect.jvm.internal.impl.name.b_2

/**
 * パッケージ内のクラスを検出します。
 */
interface ClassResolver {

    /**
     * そのパッケージに [name] のクラスが存在する場合に true を返します。
     */
    fun hasName(packageFqName: b_2, name: Name): Boolean

    /**
     * そのパッケージに存在するクラスを返します。
     */
    fun findClasses(packageFqName: b_2): Collection<ClassDescriptor>

    /**
     * クラスを検出して返します。
     *
     * @param classId クラス識別子
     */
    fun findClass(classId: a_2): ClassDescriptor
}
