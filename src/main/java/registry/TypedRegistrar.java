/*
 * Registers a consumer per event class; the self-referencing T lets register return the
 * implementing type so calls can chain.
 */
package registry;

import androidx.annotation.NonNull;

import consumer.TypedConsumer;

public interface TypedRegistrar<T extends TypedRegistrar<T>> {

    /**
     * タイプごとにinterfaceを登録します。
     *
     * @param type     ex)MyEvent.class
     * @param consumer type型を第一引数とするconsumerを登録してください。
     */
    @NonNull
    <U> T register(@NonNull Class<U> type, @NonNull TypedConsumer<? super U> consumer);

}
