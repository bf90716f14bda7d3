package com.sysazo.components.map3.options.access.loader.common.value.common.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class Geobuf {
    private Geobuf() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static final class Data
            extends GeneratedMessageLite<Data, Data.Builder> implements DataOrBuilder {
        public static final int DIMENSIONS_FIELD_NUMBER = 2;
        public static final int FEATURE_COLLECTION_FIELD_NUMBER = 4;
        public static final int FEATURE_FIELD_NUMBER = 5;
        public static final int GEOMETRY_FIELD_NUMBER = 6;
        public static final int KEYS_FIELD_NUMBER = 1;
        public static final int PRECISION_FIELD_NUMBER = 3;

        private static final Data DEFAULT_INSTANCE;
        private static volatile Parser<Data> PARSER;

        private int bitField0_;
        private Object dataType_;
        private int dataTypeCase_ = 0;
        private byte memoizedIsInitialized = 2;
        private Internal.ProtobufList<String> keys_ = emptyProtobufList();
        private int dimensions_ = 2;
        private int precision_ = 6;

        static {
            Data defaultInstance = new Data();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    Data.class, defaultInstance);
        }

        private Data() {
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Data();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "dataType_",
                            "dataTypeCase_",
                            "bitField0_",
                            "keys_",
                            "dimensions_",
                            "precision_",
                            FeatureCollection.class,
                            Feature.class,
                            Geometry.class,
                    };
                    String info =
                            "\u0001\u0006\u0001\u0001\u0001\u0006\u0006\u0000\u0001\u0003\u0001\u001a"
                                    + "\u0002\u100b\u0000"
                                    + "\u0003\u100b\u0001"
                                    + "\u0004\u143c\u0000"
                                    + "\u0005\u143c\u0000"
                                    + "\u0006\u143c\u0000";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }

                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }

                case GET_PARSER: {
                    Parser<Data> parser = PARSER;
                    if (parser == null) {
                        synchronized (Data.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<Data>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }

                case GET_MEMOIZED_IS_INITIALIZED: {
                    return memoizedIsInitialized;
                }

                case SET_MEMOIZED_IS_INITIALIZED: {
                    memoizedIsInitialized = ((byte) (arg0 == null ? 0 : 1));
                    return null;
                }

            }
            throw new UnsupportedOperationException();
        }

        @Override
        public int getDimensions() {
            return dimensions_;
        }

        @Override
        public int getKeysCount() {
            return keys_.size();
        }

        @Override
        public String getKeys(int index) {
            return keys_.get(index);
        }

        @Override
        public ByteString getKeysBytes(int index) {
            return ByteString.copyFromUtf8(keys_.get(index));
        }

        @Override
        public int getPrecision() {
            return precision_;
        }

        @Override
        public Feature getFeature() {
            if (dataTypeCase_ == 5) {
                return (Feature) dataType_;
            }
            return Feature.getDefaultInstance();
        }

        private void setFeature(Feature value) {
            value.getClass();
            dataType_ = value;
            dataTypeCase_ = 5;
        }

        private void mergeFeature(Feature value) {
            value.getClass();
            if (dataTypeCase_ == 5
                    && dataType_ != Feature.getDefaultInstance()) {
                dataType_ = Feature.newBuilder((Feature) dataType_)
                        .mergeFrom(value).buildPartial();
            } else {
                dataType_ = value;
            }
            dataTypeCase_ = 5;
        }

        @Override
        public FeatureCollection getFeatureCollection() {
            if (dataTypeCase_ == 4) {
                return (FeatureCollection) dataType_;
            }
            return FeatureCollection.getDefaultInstance();
        }

        private void setFeatureCollection(FeatureCollection value) {
            value.getClass();
            dataType_ = value;
            dataTypeCase_ = 4;
        }

        private void mergeFeatureCollection(FeatureCollection value) {
            value.getClass();
            if (dataTypeCase_ == 4
                    && dataType_ != FeatureCollection.getDefaultInstance()) {
                dataType_ = FeatureCollection.newBuilder((FeatureCollection) dataType_)
                        .mergeFrom(value).buildPartial();
            } else {
                dataType_ = value;
            }
            dataTypeCase_ = 4;
        }

        @Override
        public Geometry getGeometry() {
            if (dataTypeCase_ == 6) {
                return (Geometry) dataType_;
            }
            return Geometry.getDefaultInstance();
        }

        private void setGeometry(Geometry value) {
            value.getClass();
            dataType_ = value;
            dataTypeCase_ = 6;
        }

        private void mergeGeometry(Geometry value) {
            value.getClass();
            if (dataTypeCase_ == 6
                    && dataType_ != Geometry.getDefaultInstance()) {
                dataType_ = Geometry.newBuilder((Geometry) dataType_)
                        .mergeFrom(value).buildPartial();
            } else {
                dataType_ = value;
            }
            dataTypeCase_ = 6;
        }

        @Override
        public DataTypeCase getDataTypeCase() {
            return DataTypeCase.forNumber(dataTypeCase_);
        }

        public static Data parseFrom(InputStream input) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Data parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Data parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Data parseFrom(ByteBuffer data,
                                     ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Data parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Data parseFrom(CodedInputStream input) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Data parseFrom(CodedInputStream input,
                                     ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Data parseFrom(InputStream input,
                                     ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Data parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Data parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Data parseFrom(
                ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Data parseDelimitedFrom(
                InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(Data prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        private void setDimensions(int value) {
            bitField0_ |= 0x00000001;
            dimensions_ = value;
        }

        private void setKeys(int index, String value) {
            value.getClass();
            ensureKeysIsMutable();
            keys_.set(index, value);
        }

        private void addKeys(String value) {
            value.getClass();
            ensureKeysIsMutable();
            keys_.add(value);
        }

        private void addAllKeys(Iterable<String> values) {
            ensureKeysIsMutable();
            addAll(values, keys_);
        }

        private void addKeysBytes(com.google.protobuf.ByteString value) {
            ensureKeysIsMutable();
            keys_.add(value.toStringUtf8());
        }

        public static Data getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private void setPrecision(int value) {
            bitField0_ |= 0x00000002;
            precision_ = value;

        }

        private void clearDimensions() {
            bitField0_ = (bitField0_ & ~0x00000001);
            dimensions_ = 2;
        }

        private void ensureKeysIsMutable() {
            Internal.ProtobufList<String> tmp = keys_;
            if (!tmp.isModifiable()) {
                keys_ =
                        mutableCopy(tmp);
            }
        }

        private void clearKeys() {
            keys_ = emptyProtobufList();
        }

        private void clearPrecision() {
            bitField0_ = (bitField0_ & ~0x00000002);
            precision_ = 6;
        }

        private void clearDataType() {
            dataTypeCase_ = 0;
            dataType_ = null;
        }

        private void clearFeature() {
            if (dataTypeCase_ == 5) {
                dataTypeCase_ = 0;
                dataType_ = null;
            }
        }

        private void clearFeatureCollection() {
            if (dataTypeCase_ == 4) {
                dataTypeCase_ = 0;
                dataType_ = null;
            }
        }

        private void clearGeometry() {
            if (dataTypeCase_ == 6) {
                dataTypeCase_ = 0;
                dataType_ = null;
            }
        }

        @Override
        public boolean hasDimensions() {
            return ((bitField0_ & 0x00000001) != 0);
        }

        @Override
        public List<String> getKeysList() {
            return keys_;
        }

        @Override
        public boolean hasPrecision() {
            return ((bitField0_ & 0x00000002) != 0);
        }

        @Override
        public boolean hasFeature() {
            return dataTypeCase_ == 5;
        }

        @Override
        public boolean hasFeatureCollection() {
            return dataTypeCase_ == 4;
        }

        @Override
        public boolean hasGeometry() {
            return dataTypeCase_ == 6;
        }

        public static Parser<Data> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public enum DataTypeCase {
            FEATURE_COLLECTION(4),
            FEATURE(5),
            GEOMETRY(6),
            DATATYPE_NOT_SET(0),;
            private final int value;

            DataTypeCase(int value) {
                this.value = value;
            }

            @Deprecated
            public static DataTypeCase valueOf(int value) {
                return forNumber(value);
            }

            public static DataTypeCase forNumber(int value) {
                switch (value) {
                    case 4:
                        return FEATURE_COLLECTION;
                    case 5:
                        return FEATURE;
                    case 6:
                        return GEOMETRY;
                    case 0:
                        return DATATYPE_NOT_SET;
                    default:
                        return null;
                }
            }

            public int getNumber() {
                return this.value;
            }
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<Data, Builder> implements DataOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public DataTypeCase getDataTypeCase() {
                return instance.getDataTypeCase();
            }

            public Builder clearDataType() {
                copyOnWrite();
                instance.clearDataType();
                return this;
            }

            @Override
            public boolean hasDimensions() {
                return instance.hasDimensions();
            }

            @Override
            public int getDimensions() {
                return instance.getDimensions();
            }

            public Builder setDimensions(int value) {
                copyOnWrite();
                instance.setDimensions(value);
                return this;
            }

            public Builder clearDimensions() {
                copyOnWrite();
                instance.clearDimensions();
                return this;
            }

            @Override
            public List<String> getKeysList() {
                return Collections.unmodifiableList(
                        instance.getKeysList());
            }

            @Override
            public int getKeysCount() {
                return instance.getKeysCount();
            }

            @Override
            public String getKeys(int index) {
                return instance.getKeys(index);
            }

            @Override
            public ByteString getKeysBytes(int index) {
                return instance.getKeysBytes(index);
            }

            public Builder setKeys(int index, String value) {
                copyOnWrite();
                instance.setKeys(index, value);
                return this;
            }

            public Builder addKeys(String value) {
                copyOnWrite();
                instance.addKeys(value);
                return this;
            }

            public Builder addAllKeys(Iterable<String> values) {
                copyOnWrite();
                instance.addAllKeys(values);
                return this;
            }

            public Builder addKeysBytes(ByteString value) {
                copyOnWrite();
                instance.addKeysBytes(value);
                return this;
            }

            public Builder clearKeys() {
                copyOnWrite();
                instance.clearKeys();
                return this;
            }

            @Override
            public boolean hasPrecision() {
                return instance.hasPrecision();
            }

            @Override
            public int getPrecision() {
                return instance.getPrecision();
            }

            public Builder setPrecision(int value) {
                copyOnWrite();
                instance.setPrecision(value);
                return this;
            }

            public Builder clearPrecision() {
                copyOnWrite();
                instance.clearPrecision();
                return this;
            }

            @Override
            public boolean hasFeature() {
                return instance.hasFeature();
            }

            @Override
            public Feature getFeature() {
                return instance.getFeature();
            }

            public Builder setFeature(Feature value) {
                copyOnWrite();
                instance.setFeature(value);
                return this;
            }

            public Builder setFeature(Feature.Builder builderForValue) {
                copyOnWrite();
                instance.setFeature(builderForValue.build());
                return this;
            }

            public Builder mergeFeature(Feature value) {
                copyOnWrite();
                instance.mergeFeature(value);
                return this;
            }

            public Builder clearFeature() {
                copyOnWrite();
                instance.clearFeature();
                return this;
            }

            @Override
            public boolean hasFeatureCollection() {
                return instance.hasFeatureCollection();
            }

            @Override
            public FeatureCollection getFeatureCollection() {
                return instance.getFeatureCollection();
            }

            public Builder setFeatureCollection(FeatureCollection value) {
                copyOnWrite();
                instance.setFeatureCollection(value);
                return this;
            }

            public Builder setFeatureCollection(
                    FeatureCollection.Builder builderForValue) {
                copyOnWrite();
                instance.setFeatureCollection(builderForValue.build());
                return this;
            }

            public Builder mergeFeatureCollection(FeatureCollection value) {
                copyOnWrite();
                instance.mergeFeatureCollection(value);
                return this;
            }

            public Builder clearFeatureCollection() {
                copyOnWrite();
                instance.clearFeatureCollection();
                return this;
            }

            @Override
            public boolean hasGeometry() {
                return instance.hasGeometry();
            }

            @Override
            public Geometry getGeometry() {
                return instance.getGeometry();
            }

            public Builder setGeometry(Geometry value) {
                copyOnWrite();
                instance.setGeometry(value);
                return this;
            }

            public Builder setGeometry(Geometry.Builder builderForValue) {
                copyOnWrite();
                instance.setGeometry(builderForValue.build());
                return this;
            }

            public Builder mergeGeometry(Geometry value) {
                copyOnWrite();
                instance.mergeGeometry(value);
                return this;
            }

            public Builder clearGeometry() {
                copyOnWrite();
                instance.clearGeometry();
                return this;
            }
        }

        public static final class Value
                extends GeneratedMessageLite<Value, Value.Builder> implements ValueOrBuilder {
            public static final int BOOL_VALUE_FIELD_NUMBER = 5;
            public static final int DOUBLE_VALUE_FIELD_NUMBER = 2;
            public static final int JSON_VALUE_FIELD_NUMBER = 6;
            public static final int NEG_INT_VALUE_FIELD_NUMBER = 4;
            public static final int POS_INT_VALUE_FIELD_NUMBER = 3;
            public static final int STRING_VALUE_FIELD_NUMBER = 1;

            private static final Value DEFAULT_INSTANCE;
            private static volatile Parser<Value> PARSER;

            private int bitField0_;
            private Object valueType_;
            private int valueTypeCase_ = 0;

            static {
                Value defaultInstance = new Value();
                DEFAULT_INSTANCE = defaultInstance;
                GeneratedMessageLite.registerDefaultInstance(
                        Value.class, defaultInstance);
            }

            private Value() {
            }

            @Override
            protected final Object dynamicMethod(
                    MethodToInvoke method,
                    Object arg0, Object arg1) {
                switch (method) {
                    case NEW_MUTABLE_INSTANCE:
                        return new Value();
                    case NEW_BUILDER:
                        return new Builder();
                    case BUILD_MESSAGE_INFO: {
                        Object[] objects = new Object[]{
                                "valueType_",
                                "valueTypeCase_",
                                "bitField0_",
                        };
                        String info =
                                "\u0001\u0006\u0001\u0001\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u103b"
                                        + "\u0000\u0002\u1033\u0000"
                                        + "\u0003\u1036\u0000"
                                        + "\u0004\u1036\u0000"
                                        + "\u0005\u103a\u0000"
                                        + "\u0006\u103b\u0000";
                        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                    }

                    case GET_DEFAULT_INSTANCE: {
                        return DEFAULT_INSTANCE;
                    }

                    case GET_PARSER: {
                        Parser<Value> parser = PARSER;
                        if (parser == null) {
                            synchronized (Value.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser =
                                            new DefaultInstanceBasedParser<Value>(DEFAULT_INSTANCE);
                                    PARSER = parser;
                                }
                            }
                        }
                        return parser;
                    }

                    case GET_MEMOIZED_IS_INITIALIZED: {
                        return (byte) 1;
                    }

                    case SET_MEMOIZED_IS_INITIALIZED: {
                        return null;
                    }

                }
                throw new UnsupportedOperationException();
            }

            @Override
            public String getStringValue() {
                if (valueTypeCase_ == 1) {
                    return (String) valueType_;
                }
                return "";
            }

            @Override
            public ByteString getStringValueBytes() {
                return ByteString.copyFromUtf8(
                        valueTypeCase_ == 1 ? (String) valueType_ : ""
                );
            }

            @Override
            public double getDoubleValue() {
                if (valueTypeCase_ == 2) {
                    return (Double) valueType_;
                }
                return 0D;
            }

            @Override
            public long getPosIntValue() {
                if (valueTypeCase_ == 3) {
                    return (Long) valueType_;
                }
                return 0L;
            }

            @Override
            public long getNegIntValue() {
                if (valueTypeCase_ == 4) {
                    return (Long) valueType_;
                }
                return 0L;
            }

            @Override
            public boolean getBoolValue() {
                if (valueTypeCase_ == 5) {
                    return (Boolean) valueType_;
                }
                return false;
            }

            @Override
            public String getJsonValue() {
                if (valueTypeCase_ == 6) {
                    return (String) valueType_;
                }
                return "";
            }

            @Override
            public ByteString getJsonValueBytes() {
                return ByteString.copyFromUtf8(
                        valueTypeCase_ == 6 ? (String) valueType_ : ""
                );
            }

            @Override
            public ValueTypeCase getValueTypeCase() {
                return ValueTypeCase.forNumber(valueTypeCase_);
            }

            public static Value parseFrom(InputStream input) throws IOException {
                return parseFrom(DEFAULT_INSTANCE, input);
            }

            public static Value parseDelimitedFrom(InputStream input) throws IOException {
                return parseDelimitedFrom(DEFAULT_INSTANCE, input);
            }

            public static Value parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, data);
            }

            public static Value parseFrom(ByteBuffer data,
                                          ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static Value parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, data);
            }

            public static Value parseFrom(CodedInputStream input) throws IOException {
                return parseFrom(DEFAULT_INSTANCE, input);
            }

            public static Value parseFrom(CodedInputStream input,
                                          ExtensionRegistryLite extensionRegistry) throws IOException {
                return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static Value parseFrom(InputStream input,
                                          ExtensionRegistryLite extensionRegistry) throws IOException {
                return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static Value parseFrom(
                    byte[] data,
                    ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static Value parseFrom(ByteString data) throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, data);
            }

            public static Value parseFrom(
                    ByteString data, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static Value parseDelimitedFrom(
                    InputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.createBuilder();
            }

            public static Builder newBuilder(Value prototype) {
                return DEFAULT_INSTANCE.createBuilder(prototype);
            }

            private void setStringValue(String value) {
                value.getClass();
                valueTypeCase_ = 1;
                valueType_ = value;
            }

            private void setStringValueBytes(com.google.protobuf.ByteString value) {
                valueType_ = value.toStringUtf8();
                valueTypeCase_ = 1;
            }

            private void setDoubleValue(double value) {
                valueTypeCase_ = 2;
                valueType_ = value;
            }

            private void setPosIntValue(long value) {
                valueTypeCase_ = 3;
                valueType_ = value;
            }

            private void setNegIntValue(long value) {
                valueTypeCase_ = 4;
                valueType_ = value;
            }

            private void setBoolValue(boolean value) {
                valueTypeCase_ = 5;
                valueType_ = value;
            }

            private void setJsonValue(String value) {
                value.getClass();
                valueTypeCase_ = 6;
                valueType_ = value;
            }

            private void setJsonValueBytes(com.google.protobuf.ByteString value) {
                valueType_ = value.toStringUtf8();
                valueTypeCase_ = 6;
            }

            public static Value getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            private void clearValueType() {
                valueTypeCase_ = 0;
                valueType_ = null;
            }

            private void clearStringValue() {
                if (valueTypeCase_ == 1) {
                    valueTypeCase_ = 0;
                    valueType_ = null;
                }
            }

            private void clearDoubleValue() {
                if (valueTypeCase_ == 2) {
                    valueTypeCase_ = 0;
                    valueType_ = null;
                }
            }

            private void clearPosIntValue() {
                if (valueTypeCase_ == 3) {
                    valueTypeCase_ = 0;
                    valueType_ = null;
                }
            }

            private void clearNegIntValue() {
                if (valueTypeCase_ == 4) {
                    valueTypeCase_ = 0;
                    valueType_ = null;
                }
            }

            private void clearBoolValue() {
                if (valueTypeCase_ == 5) {
                    valueTypeCase_ = 0;
                    valueType_ = null;
                }
            }

            private void clearJsonValue() {
                if (valueTypeCase_ == 6) {
                    valueTypeCase_ = 0;
                    valueType_ = null;
                }
            }

            @Override
            public boolean hasStringValue() {
                return valueTypeCase_ == 1;
            }

            @Override
            public boolean hasDoubleValue() {
                return valueTypeCase_ == 2;
            }

            @Override
            public boolean hasPosIntValue() {
                return valueTypeCase_ == 3;
            }

            @Override
            public boolean hasNegIntValue() {
                return valueTypeCase_ == 4;
            }

            @Override
            public boolean hasBoolValue() {
                return valueTypeCase_ == 5;
            }

            @Override
            public boolean hasJsonValue() {
                return valueTypeCase_ == 6;
            }

            public static Parser<Value> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }

            public enum ValueTypeCase {
                STRING_VALUE(1),
                DOUBLE_VALUE(2),
                POS_INT_VALUE(3),
                NEG_INT_VALUE(4),
                BOOL_VALUE(5),
                JSON_VALUE(6),
                VALUETYPE_NOT_SET(0),;
                private final int value;

                ValueTypeCase(int value) {
                    this.value = value;
                }

                @Deprecated
                public static ValueTypeCase valueOf(int value) {
                    return forNumber(value);
                }

                public static ValueTypeCase forNumber(int value) {
                    switch (value) {
                        case 1:
                            return STRING_VALUE;
                        case 2:
                            return DOUBLE_VALUE;
                        case 3:
                            return POS_INT_VALUE;
                        case 4:
                            return NEG_INT_VALUE;
                        case 5:
                            return BOOL_VALUE;
                        case 6:
                            return JSON_VALUE;
                        case 0:
                            return VALUETYPE_NOT_SET;
                        default:
                            return null;
                    }
                }

                public int getNumber() {
                    return this.value;
                }
            }

            public static final class Builder extends
                    GeneratedMessageLite.Builder<Value, Builder> implements ValueOrBuilder {
                private Builder() {
                    super(DEFAULT_INSTANCE);
                }

                @Override
                public ValueTypeCase getValueTypeCase() {
                    return instance.getValueTypeCase();
                }

                public Builder clearValueType() {
                    copyOnWrite();
                    instance.clearValueType();
                    return this;
                }

                @Override
                public boolean hasStringValue() {
                    return instance.hasStringValue();
                }

                @Override
                public String getStringValue() {
                    return instance.getStringValue();
                }

                public Builder setStringValue(String value) {
                    copyOnWrite();
                    instance.setStringValue(value);
                    return this;
                }

                @Override
                public ByteString getStringValueBytes() {
                    return instance.getStringValueBytes();
                }

                public Builder clearStringValue() {
                    copyOnWrite();
                    instance.clearStringValue();
                    return this;
                }

                public Builder setStringValueBytes(ByteString value) {
                    copyOnWrite();
                    instance.setStringValueBytes(value);
                    return this;
                }

                @Override
                public boolean hasDoubleValue() {
                    return instance.hasDoubleValue();
                }

                @Override
                public double getDoubleValue() {
                    return instance.getDoubleValue();
                }

                public Builder setDoubleValue(double value) {
                    copyOnWrite();
                    instance.setDoubleValue(value);
                    return this;
                }

                public Builder clearDoubleValue() {
                    copyOnWrite();
                    instance.clearDoubleValue();
                    return this;
                }

                @Override
                public boolean hasPosIntValue() {
                    return instance.hasPosIntValue();
                }

                @Override
                public long getPosIntValue() {
                    return instance.getPosIntValue();
                }

                public Builder setPosIntValue(long value) {
                    copyOnWrite();
                    instance.setPosIntValue(value);
                    return this;
                }

                public Builder clearPosIntValue() {
                    copyOnWrite();
                    instance.clearPosIntValue();
                    return this;
                }

                @Override
                public boolean hasNegIntValue() {
                    return instance.hasNegIntValue();
                }

                @Override
                public long getNegIntValue() {
                    return instance.getNegIntValue();
                }

                public Builder setNegIntValue(long value) {
                    copyOnWrite();
                    instance.setNegIntValue(value);
                    return this;
                }

                public Builder clearNegIntValue() {
                    copyOnWrite();
                    instance.clearNegIntValue();
                    return this;
                }

                @Override
                public boolean hasBoolValue() {
                    return instance.hasBoolValue();
                }

                @Override
                public boolean getBoolValue() {
                    return instance.getBoolValue();
                }

                public Builder setBoolValue(boolean value) {
                    copyOnWrite();
                    instance.setBoolValue(value);
                    return this;
                }

                public Builder clearBoolValue() {
                    copyOnWrite();
                    instance.clearBoolValue();
                    return this;
                }

                @Override
                public boolean hasJsonValue() {
                    return instance.hasJsonValue();
                }

                @Override
                public String getJsonValue() {
                    return instance.getJsonValue();
                }

                public Builder setJsonValue(String value) {
                    copyOnWrite();
                    instance.setJsonValue(value);
                    return this;
                }

                @Override
                public ByteString getJsonValueBytes() {
                    return instance.getJsonValueBytes();
                }

                public Builder clearJsonValue() {
                    copyOnWrite();
                    instance.clearJsonValue();
                    return this;
                }

                public Builder setJsonValueBytes(ByteString value) {
                    copyOnWrite();
                    instance.setJsonValueBytes(value);
                    return this;
                }
            }
        }

        public interface ValueOrBuilder extends MessageLiteOrBuilder {
            boolean hasStringValue();

            String getStringValue();

            ByteString getStringValueBytes();

            boolean hasDoubleValue();

            double getDoubleValue();

            boolean hasPosIntValue();

            long getPosIntValue();

            boolean hasNegIntValue();

            long getNegIntValue();

            boolean hasBoolValue();

            boolean getBoolValue();

            boolean hasJsonValue();

            String getJsonValue();

            ByteString getJsonValueBytes();

            Value.ValueTypeCase getValueTypeCase();
        }

        public static final class FeatureCollection
                extends GeneratedMessageLite<FeatureCollection, FeatureCollection.Builder>
                implements FeatureCollectionOrBuilder {
            public static final int CUSTOM_PROPERTIES_FIELD_NUMBER = 15;
            public static final int FEATURES_FIELD_NUMBER = 1;
            public static final int VALUES_FIELD_NUMBER = 13;

            private static final FeatureCollection DEFAULT_INSTANCE;
            private static volatile Parser<FeatureCollection> PARSER;
            private int customPropertiesMemoizedSerializedSize = -1;
            private byte memoizedIsInitialized = 2;
            private Internal.ProtobufList<Feature> features_ = emptyProtobufList();
            private Internal.ProtobufList<Value> values_ = emptyProtobufList();
            private Internal.IntList customProperties_ = emptyIntList();

            private FeatureCollection() {
            }

            @Override
            protected final Object dynamicMethod(
                    MethodToInvoke method,
                    Object arg0, Object arg1) {
                switch (method) {
                    case NEW_MUTABLE_INSTANCE:
                        return new FeatureCollection();
                    case NEW_BUILDER:
                        return new Builder();
                    case BUILD_MESSAGE_INFO: {
                        Object[] objects = new Object[]{
                                "features_",
                                Feature.class,
                                "values_",
                                Value.class,
                                "customProperties_",
                        };
                        String info =
                                "\u0001\u0003\u0000\u0000\u0001\u000f\u0003\u0000\u0003\u0001\u0001\u041b"
                                        + "\r\u001b"
                                        + "\u000f+";
                        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                    }

                    case GET_DEFAULT_INSTANCE: {
                        return DEFAULT_INSTANCE;
                    }

                    case GET_PARSER: {
                        Parser<FeatureCollection> parser = PARSER;
                        if (parser == null) {
                            synchronized (FeatureCollection.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser =
                                            new DefaultInstanceBasedParser<FeatureCollection>(DEFAULT_INSTANCE);
                                    PARSER = parser;
                                }
                            }
                        }
                        return parser;
                    }

                    case GET_MEMOIZED_IS_INITIALIZED: {
                        return memoizedIsInitialized;
                    }

                    case SET_MEMOIZED_IS_INITIALIZED: {
                        memoizedIsInitialized = ((byte) (arg0 == null ? 0 : 1));
                        return null;
                    }

                }
                throw new UnsupportedOperationException();
            }

            @Override
            public List<Feature> getFeaturesList() {
                return features_;
            }

            public List<? extends FeatureOrBuilder> getFeaturesOrBuilderList() {
                return features_;
            }

            @Override
            public int getFeaturesCount() {
                return features_.size();
            }

            @Override
            public Feature getFeatures(int index) {
                return features_.get(index);
            }

            public FeatureOrBuilder getFeaturesOrBuilder(int index) {
                return features_.get(index);
            }

            private void setFeatures(int index, Feature value) {
                value.getClass();
                ensureFeaturesIsMutable();
                features_.set(index, value);
            }

            private void addFeatures(Feature value) {
                value.getClass();
                ensureFeaturesIsMutable();
                features_.add(value);
            }

            private void addFeatures(int index, Feature value) {
                value.getClass();
                ensureFeaturesIsMutable();
                features_.add(index, value);
            }

            private void addAllFeatures(Iterable<? extends Feature> values) {
                ensureFeaturesIsMutable();
                addAll(values, features_);
            }

            private void removeFeatures(int index) {
                ensureFeaturesIsMutable();
                features_.remove(index);
            }

            private void clearFeatures() {
                features_ = emptyProtobufList();
            }

            @Override
            public List<Value> getValuesList() {
                return values_;
            }

            public List<? extends ValueOrBuilder> getValuesOrBuilderList() {
                return values_;
            }

            @Override
            public int getValuesCount() {
                return values_.size();
            }

            @Override
            public Value getValues(int index) {
                return values_.get(index);
            }

            public ValueOrBuilder getValuesOrBuilder(int index) {
                return values_.get(index);
            }

            private void ensureValuesIsMutable() {
                Internal.ProtobufList<Value> tmp = values_;
                if (!tmp.isModifiable()) {
                    values_ =
                            mutableCopy(tmp);
                }
            }

            private void setValues(int index, Value value) {
                value.getClass();
                ensureValuesIsMutable();
                values_.set(index, value);
            }

            private void addValues(Value value) {
                value.getClass();
                ensureValuesIsMutable();
                values_.add(value);
            }

            private void addValues(int index, Value value) {
                value.getClass();
                ensureValuesIsMutable();
                values_.add(index, value);
            }

            private void addAllValues(Iterable<? extends Value> values) {
                ensureValuesIsMutable();
                addAll(values, values_);
            }

            private void removeValues(int index) {
                ensureValuesIsMutable();
                values_.remove(index);
            }

            private void clearValues() {
                values_ = emptyProtobufList();
            }

            @Override
            public List<Integer> getCustomPropertiesList() {
                return customProperties_;
            }

            @Override
            public int getCustomPropertiesCount() {
                return customProperties_.size();
            }

            @Override
            public int getCustomProperties(int index) {
                return customProperties_.getInt(index);
            }

            private void ensureCustomPropertiesIsMutable() {
                Internal.IntList tmp = customProperties_;
                if (!tmp.isModifiable()) {
                    customProperties_ =
                            mutableCopy(tmp);
                }
            }

            private void setCustomProperties(int index, int value) {
                ensureCustomPropertiesIsMutable();
                customProperties_.setInt(index, value);
            }

            private void addCustomProperties(int value) {
                ensureCustomPropertiesIsMutable();
                customProperties_.addInt(value);
            }

            private void addAllCustomProperties(Iterable<? extends Integer> values) {
                ensureCustomPropertiesIsMutable();
                addAll(values, customProperties_);
            }

            private void clearCustomProperties() {
                customProperties_ = emptyIntList();
            }

            public static FeatureCollection parseFrom(InputStream input) throws IOException {
                return parseFrom(DEFAULT_INSTANCE, input);
            }

            public static FeatureCollection parseDelimitedFrom(InputStream input) throws IOException {
                return parseDelimitedFrom(DEFAULT_INSTANCE, input);
            }

            public static FeatureCollection parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, data);
            }

            public static FeatureCollection parseFrom(ByteBuffer data,
                                                      ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static FeatureCollection parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, data);
            }

            public static FeatureCollection parseFrom(CodedInputStream input) throws IOException {
                return parseFrom(DEFAULT_INSTANCE, input);
            }

            public static FeatureCollection parseFrom(CodedInputStream input,
                                                      ExtensionRegistryLite extensionRegistry) throws IOException {
                return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            static {
                FeatureCollection defaultInstance = new FeatureCollection();
                DEFAULT_INSTANCE = defaultInstance;
                GeneratedMessageLite.registerDefaultInstance(
                        FeatureCollection.class, defaultInstance);
            }

            public static FeatureCollection parseFrom(InputStream input,
                                                      ExtensionRegistryLite extensionRegistry) throws IOException {
                return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static FeatureCollection parseFrom(
                    byte[] data,
                    ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static FeatureCollection parseFrom(ByteString data) throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, data);
            }

            public static FeatureCollection parseFrom(
                    ByteString data, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static FeatureCollection parseDelimitedFrom(
                    InputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.createBuilder();
            }

            public static Builder newBuilder(FeatureCollection prototype) {
                return DEFAULT_INSTANCE.createBuilder(prototype);
            }

            public static FeatureCollection getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            public static Parser<FeatureCollection> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }

            private void ensureFeaturesIsMutable() {
                Internal.ProtobufList<Feature> tmp = features_;
                if (!tmp.isModifiable()) {
                    features_ =
                            mutableCopy(tmp);
                }
            }

            public static final class Builder extends
                    GeneratedMessageLite.Builder<FeatureCollection, Builder> implements FeatureCollectionOrBuilder {
                private Builder() {
                    super(DEFAULT_INSTANCE);
                }

                @Override
                public List<Feature> getFeaturesList() {
                    return Collections.unmodifiableList(
                            instance.getFeaturesList());
                }

                @Override
                public int getFeaturesCount() {
                    return instance.getFeaturesCount();
                }

                @Override
                public Feature getFeatures(int index) {
                    return instance.getFeatures(index);
                }

                public Builder clearFeatures() {
                    copyOnWrite();
                    instance.clearFeatures();
                    return this;
                }

                public Builder setFeatures(int index, Feature value) {
                    copyOnWrite();
                    instance.setFeatures(index, value);
                    return this;
                }

                public Builder setFeatures(int index, Feature.Builder builderForValue) {
                    copyOnWrite();
                    instance.setFeatures(index, builderForValue.build());
                    return this;
                }

                public Builder addFeatures(Feature value) {
                    copyOnWrite();
                    instance.addFeatures(value);
                    return this;
                }

                public Builder addFeatures(int index, Feature value) {
                    copyOnWrite();
                    instance.addFeatures(index, value);
                    return this;
                }

                public Builder addFeatures(Feature.Builder builderForValue) {
                    copyOnWrite();
                    instance.addFeatures(builderForValue.build());
                    return this;
                }

                public Builder addFeatures(int index, Feature.Builder builderForValue) {
                    copyOnWrite();
                    instance.addFeatures(index, builderForValue.build());
                    return this;
                }

                public Builder addAllFeatures(Iterable<? extends Feature> values) {
                    copyOnWrite();
                    instance.addAllFeatures(values);
                    return this;
                }

                public Builder removeFeatures(int index) {
                    copyOnWrite();
                    instance.removeFeatures(index);
                    return this;
                }

                @Override
                public List<Value> getValuesList() {
                    return Collections.unmodifiableList(
                            instance.getValuesList());
                }

                @Override
                public int getValuesCount() {
                    return instance.getValuesCount();
                }

                @Override
                public Value getValues(int index) {
                    return instance.getValues(index);
                }

                public Builder clearValues() {
                    copyOnWrite();
                    instance.clearValues();
                    return this;
                }

                public Builder setValues(int index, Value value) {
                    copyOnWrite();
                    instance.setValues(index, value);
                    return this;
                }

                public Builder setValues(int index, Value.Builder builderForValue) {
                    copyOnWrite();
                    instance.setValues(index, builderForValue.build());
                    return this;
                }

                public Builder addValues(Value value) {
                    copyOnWrite();
                    instance.addValues(value);
                    return this;
                }

                public Builder addValues(int index, Value value) {
                    copyOnWrite();
                    instance.addValues(index, value);
                    return this;
                }

                public Builder addValues(Value.Builder builderForValue) {
                    copyOnWrite();
                    instance.addValues(builderForValue.build());
                    return this;
                }

                public Builder addValues(int index, Value.Builder builderForValue) {
                    copyOnWrite();
                    instance.addValues(index, builderForValue.build());
                    return this;
                }

                public Builder addAllValues(Iterable<? extends Value> values) {
                    copyOnWrite();
                    instance.addAllValues(values);
                    return this;
                }

                public Builder removeValues(int index) {
                    copyOnWrite();
                    instance.removeValues(index);
                    return this;
                }

                @Override
                public List<Integer> getCustomPropertiesList() {
                    return Collections.unmodifiableList(
                            instance.getCustomPropertiesList());
                }

                @Override
                public int getCustomPropertiesCount() {
                    return instance.getCustomPropertiesCount();
                }

                @Override
                public int getCustomProperties(int index) {
                    return instance.getCustomProperties(index);
                }

                public Builder setCustomProperties(int index, int value) {
                    copyOnWrite();
                    instance.setCustomProperties(index, value);
                    return this;
                }

                public Builder addCustomProperties(int value) {
                    copyOnWrite();
                    instance.addCustomProperties(value);
                    return this;
                }

                public Builder addAllCustomProperties(
                        Iterable<? extends Integer> values) {
                    copyOnWrite();
                    instance.addAllCustomProperties(values);
                    return this;
                }

                public Builder clearCustomProperties() {
                    copyOnWrite();
                    instance.clearCustomProperties();
                    return this;
                }
            }
        }

        public interface FeatureCollectionOrBuilder
                extends MessageLiteOrBuilder {
            List<Feature> getFeaturesList();

            Feature getFeatures(int index);

            int getFeaturesCount();

            List<Value> getValuesList();

            Value getValues(int index);

            int getValuesCount();

            List<Integer> getCustomPropertiesList();

            int getCustomProperties(int index);

            int getCustomPropertiesCount();
        }

        public static final class Geometry
                extends GeneratedMessageLite<Geometry, Geometry.Builder> implements GeometryOrBuilder {
            public static final int COORDS_FIELD_NUMBER = 3;
            public static final int CUSTOM_PROPERTIES_FIELD_NUMBER = 15;
            public static final int GEOMETRIES_FIELD_NUMBER = 4;
            public static final int LENGTHS_FIELD_NUMBER = 2;
            public static final int TYPE_FIELD_NUMBER = 1;
            public static final int VALUES_FIELD_NUMBER = 13;

            private static final Geometry DEFAULT_INSTANCE;
            private static volatile Parser<Geometry> PARSER;
            private int bitField0_;
            private int lengthsMemoizedSerializedSize = -1;
            private int coordsMemoizedSerializedSize = -1;
            private int customPropertiesMemoizedSerializedSize = -1;
            private byte memoizedIsInitialized = 2;
            private int type_;
            private Internal.IntList lengths_ = emptyIntList();
            private Internal.LongList coords_ = emptyLongList();
            private Internal.ProtobufList<Geometry> geometries_ = emptyProtobufList();
            private Internal.ProtobufList<Value> values_ = emptyProtobufList();
            private Internal.IntList customProperties_ = emptyIntList();

            static {
                Geometry defaultInstance = new Geometry();
                DEFAULT_INSTANCE = defaultInstance;
                GeneratedMessageLite.registerDefaultInstance(
                        Geometry.class, defaultInstance);
            }

            private Geometry() {
            }

            @Override
            protected final Object dynamicMethod(
                    MethodToInvoke method,
                    Object arg0, Object arg1) {
                switch (method) {
                    case NEW_MUTABLE_INSTANCE:
                        return new Geometry();
                    case NEW_BUILDER:
                        return new Builder();
                    case BUILD_MESSAGE_INFO: {
                        Object[] objects = new Object[]{
                                "bitField0_",
                                "type_",
                                Type.internalGetVerifier(),
                                "lengths_",
                                "coords_",
                                "geometries_",
                                Geometry.class,
                                "values_",
                                Value.class,
                                "customProperties_",
                        };
                        String info =
                                "\u0001\u0006\u0000\u0001\u0001\u000f\u0006\u0000\u0005\u0002\u0001\u150c"
                                        + "\u0000"
                                        + "\u0002+"
                                        + "\u00030"
                                        + "\u0004\u041b"
                                        + "\r\u001b"
                                        + "\u000f+";
                        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                    }

                    case GET_DEFAULT_INSTANCE: {
                        return DEFAULT_INSTANCE;
                    }

                    case GET_PARSER: {
                        Parser<Geometry> parser = PARSER;
                        if (parser == null) {
                            synchronized (Geometry.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser =
                                            new DefaultInstanceBasedParser<Geometry>(DEFAULT_INSTANCE);
                                    PARSER = parser;
                                }
                            }
                        }
                        return parser;
                    }

                    case GET_MEMOIZED_IS_INITIALIZED: {
                        return memoizedIsInitialized;
                    }

                    case SET_MEMOIZED_IS_INITIALIZED: {
                        memoizedIsInitialized = ((byte) (arg0 == null ? 0 : 1));
                        return null;
                    }

                }
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean hasType() {
                return ((bitField0_ & 0x00000001) != 0);
            }

            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.createBuilder();
            }

            public static Builder newBuilder(Geometry prototype) {
                return DEFAULT_INSTANCE.createBuilder(prototype);
            }

            @Override
            public Type getType() {
                Type result = Type.forNumber(type_);
                return result == null ? Type.POINT : result;
            }

            @Override
            public List<Integer> getLengthsList() {
                return lengths_;
            }

            @Override
            public int getLengthsCount() {
                return lengths_.size();
            }

            @Override
            public int getLengths(int index) {
                return lengths_.getInt(index);
            }

            private void setLengths(int index, int value) {
                ensureLengthsIsMutable();
                lengths_.setInt(index, value);
            }

            private void addLengths(int value) {
                ensureLengthsIsMutable();
                lengths_.addInt(value);
            }

            private void addAllLengths(Iterable<? extends Integer> values) {
                ensureLengthsIsMutable();
                addAll(values, lengths_);
            }

            @Override
            public List<Long> getCoordsList() {
                return coords_;
            }

            @Override
            public int getCoordsCount() {
                return coords_.size();
            }

            @Override
            public long getCoords(int index) {
                return coords_.getLong(index);
            }

            private void addCoords(long value) {
                ensureCoordsIsMutable();
                coords_.addLong(value);
            }

            private void addAllCoords(Iterable<? extends Long> values) {
                ensureCoordsIsMutable();
                addAll(values, coords_);
            }

            @Override
            public List<Geometry> getGeometriesList() {
                return geometries_;
            }

            public List<? extends GeometryOrBuilder> getGeometriesOrBuilderList() {
                return geometries_;
            }

            @Override
            public int getGeometriesCount() {
                return geometries_.size();
            }

            @Override
            public Geometry getGeometries(int index) {
                return geometries_.get(index);
            }

            public GeometryOrBuilder getGeometriesOrBuilder(int index) {
                return geometries_.get(index);
            }

            private void setGeometries(int index, Geometry value) {
                value.getClass();
                ensureGeometriesIsMutable();
                geometries_.set(index, value);
            }

            private void addGeometries(Geometry value) {
                value.getClass();
                ensureGeometriesIsMutable();
                geometries_.add(value);
            }

            private void addGeometries(int index, Geometry value) {
                value.getClass();
                ensureGeometriesIsMutable();
                geometries_.add(index, value);
            }

            private void addAllGeometries(Iterable<? extends Geometry> values) {
                ensureGeometriesIsMutable();
                addAll(values, geometries_);
            }

            private void removeGeometries(int index) {
                ensureGeometriesIsMutable();
                geometries_.remove(index);
            }

            @Override
            public List<Value> getValuesList() {
                return values_;
            }

            public List<? extends ValueOrBuilder> getValuesOrBuilderList() {
                return values_;
            }

            @Override
            public int getValuesCount() {
                return values_.size();
            }

            @Override
            public Value getValues(int index) {
                return values_.get(index);
            }

            public ValueOrBuilder getValuesOrBuilder(int index) {
                return values_.get(index);
            }

            private void setValues(int index, Value value) {
                value.getClass();
                ensureValuesIsMutable();
                values_.set(index, value);
            }

            private void addValues(Value value) {
                value.getClass();
                ensureValuesIsMutable();
                values_.add(value);
            }

            private void addValues(int index, Value value) {
                value.getClass();
                ensureValuesIsMutable();
                values_.add(index, value);
            }

            private void addAllValues(Iterable<? extends Value> values) {
                ensureValuesIsMutable();
                addAll(values, values_);
            }

            private void removeValues(int index) {
                ensureValuesIsMutable();
                values_.remove(index);
            }

            @Override
            public List<Integer> getCustomPropertiesList() {
                return customProperties_;
            }

            @Override
            public int getCustomPropertiesCount() {
                return customProperties_.size();
            }

            @Override
            public int getCustomProperties(int index) {
                return customProperties_.getInt(index);
            }

            private void setCustomProperties(int index, int value) {
                ensureCustomPropertiesIsMutable();
                customProperties_.setInt(index, value);
            }

            private void addCustomProperties(int value) {
                ensureCustomPropertiesIsMutable();
                customProperties_.addInt(value);
            }

            private void addAllCustomProperties(Iterable<? extends Integer> values) {
                ensureCustomPropertiesIsMutable();
                addAll(values, customProperties_);
            }

            public static Geometry parseFrom(InputStream input) throws IOException {
                return parseFrom(DEFAULT_INSTANCE, input);
            }

            public static Geometry parseDelimitedFrom(InputStream input) throws IOException {
                return parseDelimitedFrom(DEFAULT_INSTANCE, input);
            }

            public static Geometry parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, data);
            }

            public static Geometry parseFrom(ByteBuffer data,
                                             ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static Geometry parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, data);
            }

            public static Geometry parseFrom(CodedInputStream input) throws IOException {
                return parseFrom(DEFAULT_INSTANCE, input);
            }

            public static Geometry parseFrom(CodedInputStream input,
                                             ExtensionRegistryLite extensionRegistry) throws IOException {
                return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static Geometry parseFrom(InputStream input,
                                             ExtensionRegistryLite extensionRegistry) throws IOException {
                return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static Geometry parseFrom(
                    byte[] data,
                    ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static Geometry parseFrom(ByteString data) throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, data);
            }

            public static Geometry parseFrom(
                    ByteString data, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static Geometry parseDelimitedFrom(
                    InputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            private void setType(Type value) {
                type_ = value.getNumber();
                bitField0_ |= 0x00000001;
            }

            public static Geometry getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            private void ensureLengthsIsMutable() {
                Internal.IntList tmp = lengths_;
                if (!tmp.isModifiable()) {
                    lengths_ =
                            mutableCopy(tmp);
                }
            }

            private void ensureCoordsIsMutable() {
                Internal.LongList tmp = coords_;
                if (!tmp.isModifiable()) {
                    coords_ =
                            mutableCopy(tmp);
                }
            }

            private void ensureGeometriesIsMutable() {
                Internal.ProtobufList<Geometry> tmp = geometries_;
                if (!tmp.isModifiable()) {
                    geometries_ =
                            mutableCopy(tmp);
                }
            }

            private void ensureValuesIsMutable() {
                Internal.ProtobufList<Value> tmp = values_;
                if (!tmp.isModifiable()) {
                    values_ =
                            mutableCopy(tmp);
                }
            }

            private void ensureCustomPropertiesIsMutable() {
                Internal.IntList tmp = customProperties_;
                if (!tmp.isModifiable()) {
                    customProperties_ =
                            mutableCopy(tmp);
                }
            }

            private void setCoords(int index, long value) {
                ensureCoordsIsMutable();
                coords_.setLong(index, value);
            }

            private void clearType() {
                bitField0_ = (bitField0_ & ~0x00000001);
                type_ = 0;
            }

            private void clearLengths() {
                lengths_ = emptyIntList();
            }

            private void clearCoords() {
                coords_ = emptyLongList();
            }

            private void clearGeometries() {
                geometries_ = emptyProtobufList();
            }

            private void clearValues() {
                values_ = emptyProtobufList();
            }

            private void clearCustomProperties() {
                customProperties_ = emptyIntList();
            }

            public static Parser<Geometry> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }

            public enum Type implements Internal.EnumLite {
                POINT(0),
                MULTIPOINT(1),
                LINESTRING(2),
                MULTILINESTRING(3),
                POLYGON(4),
                MULTIPOLYGON(5),
                GEOMETRYCOLLECTION(6),;

                public static final int GEOMETRYCOLLECTION_VALUE = 6;
                public static final int LINESTRING_VALUE = 2;
                public static final int MULTILINESTRING_VALUE = 3;
                public static final int MULTIPOINT_VALUE = 1;
                public static final int MULTIPOLYGON_VALUE = 5;
                public static final int POINT_VALUE = 0;
                public static final int POLYGON_VALUE = 4;
                private static final Internal.EnumLiteMap<Type>
                        internalValueMap =
                        new Internal.EnumLiteMap<Type>() {
                            @Override
                            public Type findValueByNumber(int number) {
                                return Type.forNumber(number);
                            }
                        };
                private final int value;

                Type(int value) {
                    this.value = value;
                }

                @Deprecated
                public static Type valueOf(int value) {
                    return forNumber(value);
                }

                public static Type forNumber(int value) {
                    switch (value) {
                        case 0:
                            return POINT;
                        case 1:
                            return MULTIPOINT;
                        case 2:
                            return LINESTRING;
                        case 3:
                            return MULTILINESTRING;
                        case 4:
                            return POLYGON;
                        case 5:
                            return MULTIPOLYGON;
                        case 6:
                            return GEOMETRYCOLLECTION;
                        default:
                            return null;
                    }
                }

                public static Internal.EnumLiteMap<Type>
                internalGetValueMap() {
                    return internalValueMap;
                }

                public static Internal.EnumVerifier internalGetVerifier() {
                    return TypeVerifier.INSTANCE;
                }

                public final int getNumber() {
                    return this.value;
                }

                private static final class TypeVerifier implements Internal.EnumVerifier {
                    static final Internal.EnumVerifier INSTANCE = new TypeVerifier();

                    public boolean isInRange(int number) {
                        return Type.forNumber(number) != null;
                    }
                }
            }

            public static final class Builder extends
                    GeneratedMessageLite.Builder<Geometry, Builder> implements GeometryOrBuilder {
                private Builder() {
                    super(DEFAULT_INSTANCE);
                }

                @Override
                public boolean hasType() {
                    return instance.hasType();
                }

                @Override
                public Type getType() {
                    return instance.getType();
                }

                public Builder setType(Type value) {
                    copyOnWrite();
                    instance.setType(value);
                    return this;
                }

                public Builder clearType() {
                    copyOnWrite();
                    instance.clearType();
                    return this;
                }

                @Override
                public List<Integer> getLengthsList() {
                    return Collections.unmodifiableList(
                            instance.getLengthsList());
                }

                @Override
                public int getLengthsCount() {
                    return instance.getLengthsCount();
                }

                @Override
                public int getLengths(int index) {
                    return instance.getLengths(index);
                }

                public Builder setLengths(int index, int value) {
                    copyOnWrite();
                    instance.setLengths(index, value);
                    return this;
                }

                public Builder addLengths(int value) {
                    copyOnWrite();
                    instance.addLengths(value);
                    return this;
                }

                public Builder addAllLengths(Iterable<? extends Integer> values) {
                    copyOnWrite();
                    instance.addAllLengths(values);
                    return this;
                }

                public Builder clearLengths() {
                    copyOnWrite();
                    instance.clearLengths();
                    return this;
                }

                @Override
                public List<Long> getCoordsList() {
                    return Collections.unmodifiableList(
                            instance.getCoordsList());
                }

                @Override
                public int getCoordsCount() {
                    return instance.getCoordsCount();
                }

                @Override
                public long getCoords(int index) {
                    return instance.getCoords(index);
                }

                public Builder setCoords(int index, long value) {
                    copyOnWrite();
                    instance.setCoords(index, value);
                    return this;
                }

                public Builder addCoords(long value) {
                    copyOnWrite();
                    instance.addCoords(value);
                    return this;
                }

                public Builder addAllCoords(Iterable<? extends Long> values) {
                    copyOnWrite();
                    instance.addAllCoords(values);
                    return this;
                }

                public Builder clearCoords() {
                    copyOnWrite();
                    instance.clearCoords();
                    return this;
                }

                @Override
                public List<Geometry> getGeometriesList() {
                    return Collections.unmodifiableList(
                            instance.getGeometriesList());
                }

                @Override
                public int getGeometriesCount() {
                    return instance.getGeometriesCount();
                }

                @Override
                public Geometry getGeometries(int index) {
                    return instance.getGeometries(index);
                }

                public Builder setGeometries(int index, Geometry value) {
                    copyOnWrite();
                    instance.setGeometries(index, value);
                    return this;
                }

                public Builder setGeometries(int index, Geometry.Builder builderForValue) {
                    copyOnWrite();
                    instance.setGeometries(index, builderForValue.build());
                    return this;
                }

                public Builder addGeometries(Geometry value) {
                    copyOnWrite();
                    instance.addGeometries(value);
                    return this;
                }

                public Builder addGeometries(int index, Geometry value) {
                    copyOnWrite();
                    instance.addGeometries(index, value);
                    return this;
                }

                public Builder addGeometries(Geometry.Builder builderForValue) {
                    copyOnWrite();
                    instance.addGeometries(builderForValue.build());
                    return this;
                }

                public Builder addGeometries(int index, Geometry.Builder builderForValue) {
                    copyOnWrite();
                    instance.addGeometries(index, builderForValue.build());
                    return this;
                }

                public Builder addAllGeometries(Iterable<? extends Geometry> values) {
                    copyOnWrite();
                    instance.addAllGeometries(values);
                    return this;
                }

                public Builder removeGeometries(int index) {
                    copyOnWrite();
                    instance.removeGeometries(index);
                    return this;
                }

                public Builder clearGeometries() {
                    copyOnWrite();
                    instance.clearGeometries();
                    return this;
                }

                @Override
                public List<Value> getValuesList() {
                    return Collections.unmodifiableList(
                            instance.getValuesList());
                }

                @Override
                public int getValuesCount() {
                    return instance.getValuesCount();
                }

                @Override
                public Value getValues(int index) {
                    return instance.getValues(index);
                }

                public Builder setValues(int index, Value value) {
                    copyOnWrite();
                    instance.setValues(index, value);
                    return this;
                }

                public Builder setValues(int index, Value.Builder builderForValue) {
                    copyOnWrite();
                    instance.setValues(index, builderForValue.build());
                    return this;
                }

                public Builder addValues(Value value) {
                    copyOnWrite();
                    instance.addValues(value);
                    return this;
                }

                public Builder addValues(int index, Value value) {
                    copyOnWrite();
                    instance.addValues(index, value);
                    return this;
                }

                public Builder addValues(Value.Builder builderForValue) {
                    copyOnWrite();
                    instance.addValues(builderForValue.build());
                    return this;
                }

                public Builder addValues(int index, Value.Builder builderForValue) {
                    copyOnWrite();
                    instance.addValues(index, builderForValue.build());
                    return this;
                }

                public Builder addAllValues(Iterable<? extends Value> values) {
                    copyOnWrite();
                    instance.addAllValues(values);
                    return this;
                }

                public Builder removeValues(int index) {
                    copyOnWrite();
                    instance.removeValues(index);
                    return this;
                }

                public Builder clearValues() {
                    copyOnWrite();
                    instance.clearValues();
                    return this;
                }

                @Override
                public List<Integer> getCustomPropertiesList() {
                    return Collections.unmodifiableList(
                            instance.getCustomPropertiesList());
                }

                @Override
                public int getCustomPropertiesCount() {
                    return instance.getCustomPropertiesCount();
                }

                @Override
                public int getCustomProperties(int index) {
                    return instance.getCustomProperties(index);
                }

                public Builder setCustomProperties(int index, int value) {
                    copyOnWrite();
                    instance.setCustomProperties(index, value);
                    return this;
                }

                public Builder addCustomProperties(int value) {
                    copyOnWrite();
                    instance.addCustomProperties(value);
                    return this;
                }

                public Builder addAllCustomProperties(Iterable<? extends Integer> values) {
                    copyOnWrite();
                    instance.addAllCustomProperties(values);
                    return this;
                }

                public Builder clearCustomProperties() {
                    copyOnWrite();
                    instance.clearCustomProperties();
                    return this;
                }
            }
        }

        public interface GeometryOrBuilder extends MessageLiteOrBuilder {
            boolean hasType();

            Geometry.Type getType();

            List<Integer> getLengthsList();

            int getLengthsCount();

            int getLengths(int index);

            List<Long> getCoordsList();

            int getCoordsCount();

            long getCoords(int index);

            List<Geometry> getGeometriesList();

            Geometry getGeometries(int index);

            int getGeometriesCount();

            List<Value> getValuesList();

            Value getValues(int index);

            int getValuesCount();

            List<Integer> getCustomPropertiesList();

            int getCustomProperties(int index);

            int getCustomPropertiesCount();
        }

        public static final class Feature
                extends GeneratedMessageLite<Feature, Feature.Builder> implements FeatureOrBuilder {
            public static final int CUSTOM_PROPERTIES_FIELD_NUMBER = 15;
            public static final int GEOMETRY_FIELD_NUMBER = 1;
            public static final int ID_FIELD_NUMBER = 11;
            public static final int INT_ID_FIELD_NUMBER = 12;
            public static final int PROPERTIES_FIELD_NUMBER = 14;
            public static final int VALUES_FIELD_NUMBER = 13;

            private static final Feature DEFAULT_INSTANCE;
            private static volatile Parser<Feature> PARSER;
            private int bitField0_;
            private int idTypeCase_ = 0;
            private int propertiesMemoizedSerializedSize = -1;
            private int customPropertiesMemoizedSerializedSize = -1;
            private byte memoizedIsInitialized = 2;
            private Object idType_;
            private Geometry geometry_;
            private Internal.ProtobufList<Value> values_ = emptyProtobufList();
            private Internal.IntList properties_ = emptyIntList();
            private Internal.IntList customProperties_ = emptyIntList();

            static {
                Feature defaultInstance = new Feature();
                DEFAULT_INSTANCE = defaultInstance;
                GeneratedMessageLite.registerDefaultInstance(
                        Feature.class, defaultInstance);
            }

            private Feature() {
            }

            @Override
            protected final Object dynamicMethod(
                    MethodToInvoke method,
                    Object arg0, Object arg1) {
                switch (method) {
                    case NEW_MUTABLE_INSTANCE:
                        return new Feature();
                    case NEW_BUILDER:
                        return new Builder();
                    case BUILD_MESSAGE_INFO: {
                        Object[] objects = new Object[]{
                                "idType_",
                                "idTypeCase_",
                                "bitField0_",
                                "geometry_",
                                "values_",
                                Value.class,
                                "properties_",
                                "customProperties_",
                        };
                        String info =
                                "\u0001\u0006\u0001\u0001\u0001\u000f\u0006\u0000\u0003\u0001\u0001\u1509"
                                        + "\u0000"
                                        + "\u000b\u103b\u0000"
                                        + "\f\u1043\u0000"
                                        + "\r\u001b"
                                        + "\u000e+"
                                        + "\u000f+";
                        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                    }

                    case GET_DEFAULT_INSTANCE: {
                        return DEFAULT_INSTANCE;
                    }

                    case GET_PARSER: {
                        Parser<Feature> parser = PARSER;
                        if (parser == null) {
                            synchronized (Feature.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser =
                                            new DefaultInstanceBasedParser<Feature>(DEFAULT_INSTANCE);
                                    PARSER = parser;
                                }
                            }
                        }
                        return parser;
                    }

                    case GET_MEMOIZED_IS_INITIALIZED: {
                        return memoizedIsInitialized;
                    }

                    case SET_MEMOIZED_IS_INITIALIZED: {
                        memoizedIsInitialized = ((byte) (arg0 == null ? 0 : 1));
                        return null;
                    }

                }
                throw new UnsupportedOperationException();
            }

            @Override
            public String getId() {
                if (idTypeCase_ == 11) {
                    return (String) idType_;
                }
                return "";
            }

            @Override
            public ByteString getIdBytes() {
                return ByteString.copyFromUtf8(
                        idTypeCase_ == 11 ? (String) idType_ : ""
                );
            }

            @Override
            public long getIntId() {
                if (idTypeCase_ == 12) {
                    return (Long) idType_;
                }
                return 0L;
            }

            @Override
            public Geometry getGeometry() {
                if (geometry_ == null) {
                    return Geometry.getDefaultInstance();
                }
                return geometry_;
            }

            private void setGeometry(Geometry value) {
                value.getClass();
                geometry_ = value;
                bitField0_ |= 0x00000001;
            }

            private void mergeGeometry(Geometry value) {
                value.getClass();
                if (geometry_ != null
                        && geometry_ != Geometry.getDefaultInstance()) {
                    geometry_ =
                            Geometry.newBuilder(geometry_).mergeFrom(value).buildPartial();
                } else {
                    geometry_ = value;
                }
                bitField0_ |= 0x00000001;
            }

            @Override
            public List<Value> getValuesList() {
                return values_;
            }

            public List<? extends ValueOrBuilder> getValuesOrBuilderList() {
                return values_;
            }

            @Override
            public int getValuesCount() {
                return values_.size();
            }

            @Override
            public Value getValues(int index) {
                return values_.get(index);
            }

            public ValueOrBuilder getValuesOrBuilder(int index) {
                return values_.get(index);
            }

            private void setValues(int index, Value value) {
                value.getClass();
                ensureValuesIsMutable();
                values_.set(index, value);
            }

            private void addValues(Value value) {
                value.getClass();
                ensureValuesIsMutable();
                values_.add(value);
            }

            private void addValues(int index, Value value) {
                value.getClass();
                ensureValuesIsMutable();
                values_.add(index, value);
            }

            private void addAllValues(Iterable<? extends Value> values) {
                ensureValuesIsMutable();
                addAll(values, values_);
            }

            private void removeValues(int index) {
                ensureValuesIsMutable();
                values_.remove(index);
            }

            @Override
            public List<Integer> getPropertiesList() {
                return properties_;
            }

            @Override
            public int getPropertiesCount() {
                return properties_.size();
            }

            @Override
            public int getProperties(int index) {
                return properties_.getInt(index);
            }

            private void setProperties(int index, int value) {
                ensurePropertiesIsMutable();
                properties_.setInt(index, value);
            }

            private void addProperties(int value) {
                ensurePropertiesIsMutable();
                properties_.addInt(value);
            }

            private void addAllProperties(Iterable<? extends Integer> values) {
                ensurePropertiesIsMutable();
                addAll(values, properties_);
            }

            @Override
            public List<Integer> getCustomPropertiesList() {
                return customProperties_;
            }

            @Override
            public int getCustomPropertiesCount() {
                return customProperties_.size();
            }

            @Override
            public int getCustomProperties(int index) {
                return customProperties_.getInt(index);
            }

            private void setCustomProperties(int index, int value) {
                ensureCustomPropertiesIsMutable();
                customProperties_.setInt(index, value);
            }

            private void addCustomProperties(int value) {
                ensureCustomPropertiesIsMutable();
                customProperties_.addInt(value);
            }

            private void addAllCustomProperties(Iterable<? extends Integer> values) {
                ensureCustomPropertiesIsMutable();
                addAll(values, customProperties_);
            }

            public static Feature parseFrom(InputStream input) throws IOException {
                return parseFrom(DEFAULT_INSTANCE, input);
            }

            public static Feature parseDelimitedFrom(InputStream input) throws IOException {
                return parseDelimitedFrom(DEFAULT_INSTANCE, input);
            }

            public static Feature parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, data);
            }

            public static Feature parseFrom(ByteBuffer data,
                                            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static Feature parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, data);
            }

            public static Feature parseFrom(CodedInputStream input) throws IOException {
                return parseFrom(DEFAULT_INSTANCE, input);
            }

            public static Feature parseFrom(CodedInputStream input,
                                            ExtensionRegistryLite extensionRegistry) throws IOException {
                return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static Feature parseFrom(InputStream input,
                                            ExtensionRegistryLite extensionRegistry) throws IOException {
                return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static Feature parseFrom(
                    byte[] data,
                    ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static Feature parseFrom(ByteString data) throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, data);
            }

            public static Feature parseFrom(
                    ByteString data, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static Feature parseDelimitedFrom(
                    InputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.createBuilder();
            }

            public static Builder newBuilder(Feature prototype) {
                return DEFAULT_INSTANCE.createBuilder(prototype);
            }

            private void clearValues() {
                values_ = emptyProtobufList();
            }

            private void clearProperties() {
                properties_ = emptyIntList();
            }

            private void clearCustomProperties() {
                customProperties_ = emptyIntList();
            }

            public static Feature getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            private void setId(String value) {
                value.getClass();
                idTypeCase_ = 11;
                idType_ = value;
            }

            private void setIdBytes(ByteString value) {
                idType_ = value.toStringUtf8();
                idTypeCase_ = 11;
            }

            private void setIntId(long value) {
                idTypeCase_ = 12;
                idType_ = value;
            }

            private void ensureValuesIsMutable() {
                Internal.ProtobufList<Value> tmp = values_;
                if (!tmp.isModifiable()) {
                    values_ =
                            mutableCopy(tmp);
                }
            }

            private void ensurePropertiesIsMutable() {
                Internal.IntList tmp = properties_;
                if (!tmp.isModifiable()) {
                    properties_ =
                            mutableCopy(tmp);
                }
            }

            private void ensureCustomPropertiesIsMutable() {
                Internal.IntList tmp = customProperties_;
                if (!tmp.isModifiable()) {
                    customProperties_ =
                            mutableCopy(tmp);
                }
            }

            private void clearId() {
                if (idTypeCase_ == 11) {
                    idTypeCase_ = 0;
                    idType_ = null;
                }
            }

            private void clearIntId() {
                if (idTypeCase_ == 12) {
                    idTypeCase_ = 0;
                    idType_ = null;
                }
            }

            private void clearIdType() {
                idTypeCase_ = 0;
                idType_ = null;
            }

            private void clearGeometry() {
                geometry_ = null;
                bitField0_ = (bitField0_ & ~0x00000001);
            }

            @Override
            public IdTypeCase getIdTypeCase() {
                return IdTypeCase.forNumber(idTypeCase_);
            }

            @Override
            public boolean hasId() {
                return idTypeCase_ == 11;
            }

            @Override
            public boolean hasIntId() {
                return idTypeCase_ == 12;
            }

            @Override
            public boolean hasGeometry() {
                return ((bitField0_ & 0x00000001) != 0);
            }

            public static Parser<Feature> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }

            public enum IdTypeCase {
                ID(11),
                INT_ID(12),
                IDTYPE_NOT_SET(0),;
                private final int value;

                IdTypeCase(int value) {
                    this.value = value;
                }

                @Deprecated
                public static IdTypeCase valueOf(int value) {
                    return forNumber(value);
                }

                public static IdTypeCase forNumber(int value) {
                    switch (value) {
                        case 11:
                            return ID;
                        case 12:
                            return INT_ID;
                        case 0:
                            return IDTYPE_NOT_SET;
                        default:
                            return null;
                    }
                }

                public int getNumber() {
                    return this.value;
                }
            }

            public static final class Builder extends
                    GeneratedMessageLite.Builder<Feature, Builder> implements FeatureOrBuilder {
                private Builder() {
                    super(DEFAULT_INSTANCE);
                }

                @Override
                public IdTypeCase getIdTypeCase() {
                    return instance.getIdTypeCase();
                }

                public Builder clearIdType() {
                    copyOnWrite();
                    instance.clearIdType();
                    return this;
                }

                @Override
                public boolean hasId() {
                    return instance.hasId();
                }

                @Override
                public String getId() {
                    return instance.getId();
                }

                @Override
                public ByteString getIdBytes() {
                    return instance.getIdBytes();
                }

                public Builder setId(String value) {
                    copyOnWrite();
                    instance.setId(value);
                    return this;
                }

                public Builder clearId() {
                    copyOnWrite();
                    instance.clearId();
                    return this;
                }

                public Builder setIdBytes(ByteString value) {
                    copyOnWrite();
                    instance.setIdBytes(value);
                    return this;
                }

                @Override
                public boolean hasIntId() {
                    return instance.hasIntId();
                }

                @Override
                public long getIntId() {
                    return instance.getIntId();
                }

                public Builder setIntId(long value) {
                    copyOnWrite();
                    instance.setIntId(value);
                    return this;
                }

                public Builder clearIntId() {
                    copyOnWrite();
                    instance.clearIntId();
                    return this;
                }

                @Override
                public boolean hasGeometry() {
                    return instance.hasGeometry();
                }

                @Override
                public Geometry getGeometry() {
                    return instance.getGeometry();
                }

                public Builder clearGeometry() {
                    copyOnWrite();
                    instance.clearGeometry();
                    return this;
                }

                public Builder setGeometry(Geometry value) {
                    copyOnWrite();
                    instance.setGeometry(value);
                    return this;
                }

                public Builder setGeometry(Geometry.Builder builderForValue) {
                    copyOnWrite();
                    instance.setGeometry(builderForValue.build());
                    return this;
                }

                public Builder mergeGeometry(Geometry value) {
                    copyOnWrite();
                    instance.mergeGeometry(value);
                    return this;
                }

                @Override
                public List<Value> getValuesList() {
                    return Collections.unmodifiableList(
                            instance.getValuesList());
                }

                @Override
                public int getValuesCount() {
                    return instance.getValuesCount();
                }

                @Override
                public Value getValues(int index) {
                    return instance.getValues(index);
                }

                public Builder clearValues() {
                    copyOnWrite();
                    ((Feature) instance).clearValues();
                    return this;
                }

                public Builder setValues(int index, Value value) {
                    copyOnWrite();
                    instance.setValues(index, value);
                    return this;
                }

                public Builder setValues(int index, Value.Builder builderForValue) {
                    copyOnWrite();
                    instance.setValues(index, builderForValue.build());
                    return this;
                }

                public Builder addValues(Value value) {
                    copyOnWrite();
                    instance.addValues(value);
                    return this;
                }

                public Builder addValues(int index, Value value) {
                    copyOnWrite();
                    instance.addValues(index, value);
                    return this;
                }

                public Builder addValues(Value.Builder builderForValue) {
                    copyOnWrite();
                    instance.addValues(builderForValue.build());
                    return this;
                }

                public Builder addValues(int index, Value.Builder builderForValue) {
                    copyOnWrite();
                    instance.addValues(index, builderForValue.build());
                    return this;
                }

                public Builder addAllValues(Iterable<? extends Value> values) {
                    copyOnWrite();
                    instance.addAllValues(values);
                    return this;
                }

                @Override
                public List<Integer> getPropertiesList() {
                    return Collections.unmodifiableList(
                            instance.getPropertiesList());
                }

                @Override
                public int getPropertiesCount() {
                    return instance.getPropertiesCount();
                }

                @Override
                public int getProperties(int index) {
                    return instance.getProperties(index);
                }

                public Builder setProperties(int index, int value) {
                    copyOnWrite();
                    instance.setProperties(index, value);
                    return this;
                }

                public Builder addProperties(int value) {
                    copyOnWrite();
                    instance.addProperties(value);
                    return this;
                }

                public Builder addAllProperties(Iterable<? extends Integer> values) {
                    copyOnWrite();
                    instance.addAllProperties(values);
                    return this;
                }

                public Builder clearProperties() {
                    copyOnWrite();
                    ((Feature) instance).clearProperties();
                    return this;
                }

                public Builder removeValues(int index) {
                    copyOnWrite();
                    instance.removeValues(index);
                    return this;
                }

                @Override
                public List<Integer> getCustomPropertiesList() {
                    return Collections.unmodifiableList(
                            instance.getCustomPropertiesList());
                }

                @Override
                public int getCustomPropertiesCount() {
                    return instance.getCustomPropertiesCount();
                }

                @Override
                public int getCustomProperties(int index) {
                    return instance.getCustomProperties(index);
                }

                public Builder setCustomProperties(int index, int value) {
                    copyOnWrite();
                    instance.setCustomProperties(index, value);
                    return this;
                }

                public Builder addCustomProperties(int value) {
                    copyOnWrite();
                    instance.addCustomProperties(value);
                    return this;
                }

                public Builder addAllCustomProperties(
                        Iterable<? extends Integer> values) {
                    copyOnWrite();
                    instance.addAllCustomProperties(values);
                    return this;
                }

                public Builder clearCustomProperties() {
                    copyOnWrite();
                    ((Feature) instance).clearCustomProperties();
                    return this;
                }
            }
        }

        public interface FeatureOrBuilder extends MessageLiteOrBuilder {
            Feature.IdTypeCase getIdTypeCase();

            boolean hasId();

            String getId();

            ByteString getIdBytes();

            boolean hasIntId();

            long getIntId();

            boolean hasGeometry();

            Geometry getGeometry();

            List<Value> getValuesList();

            Value getValues(int index);

            int getValuesCount();

            List<Integer> getPropertiesList();

            int getProperties(int index);

            int getPropertiesCount();

            List<Integer> getCustomPropertiesList();

            int getCustomProperties(int index);

            int getCustomPropertiesCount();
        }
    }

    public interface DataOrBuilder extends MessageLiteOrBuilder {
        boolean hasDimensions();

        int getDimensions();

        List<String> getKeysList();

        int getKeysCount();

        String getKeys(int index);

        ByteString getKeysBytes(int index);

        boolean hasPrecision();

        int getPrecision();

        boolean hasFeature();

        Data.Feature getFeature();

        boolean hasFeatureCollection();

        Data.FeatureCollection getFeatureCollection();

        boolean hasGeometry();

        Data.Geometry getGeometry();

        Data.DataTypeCase getDataTypeCase();
    }
}
