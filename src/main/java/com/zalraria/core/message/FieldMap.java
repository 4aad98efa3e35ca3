package com.zalraria.core.message;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * The fields of a message by field number, in ascending order.
 */
public class FieldMap implements Serializable {

    private static final long serialVersionUID = 1L;

    protected final TreeMap<Integer, IField<?>> fields = new TreeMap<Integer, IField<?>>();

    /**
     * @return the field, or null when the message does not hold it
     */
    public IField<?> getField(int fieldNumber) {
        return fields.get(fieldNumber);
    }

    /**
     * @return the highest field number held, -1 when empty
     */
    public int getMaxField() {
        return fields.isEmpty() ? -1 : fields.lastKey();
    }

    /**
     * Adds the field, replacing one with the same number.
     */
    public void set(IField<?> field) {
        fields.put(field.getFieldNumber(), field);
    }
}
