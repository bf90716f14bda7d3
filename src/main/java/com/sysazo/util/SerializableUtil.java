/*
 * Copies an object by serializing it into an in-memory byte array and reading a new object graph
 * back, so the copy shares no serialized objects with the source.
 */
package com.sysazo.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializableのユーティリティ
 */
public class SerializableUtil {

    /**
     * Serializableの deep copy.
     *
     * @param aObject オブジェクト
     * @return コピーされたオブジェクト
     */
    public static Serializable deepCopy(Serializable aObject) {

        if (aObject == null) {
            return null;
        }

        ByteArrayOutputStream aBOS = new ByteArrayOutputStream();
        try{

            ObjectOutputStream out = new ObjectOutputStream(aBOS);
            out.writeObject(aObject);

            ByteArrayInputStream bis = new ByteArrayInputStream(aBOS.toByteArray());
            ObjectInputStream in = new ObjectInputStream(bis);
            try{
                return (Serializable) in.readObject();
            }
            catch(ClassNotFoundException cnfex){

            }
        }
        catch(IOException ex){

        }

        // Reached when writing or reading fails, for example on a non-serializable object in the
        // graph, so null means either null input or a failed copy.
        return null;
    }
}
