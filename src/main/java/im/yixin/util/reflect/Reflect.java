/*
 * Wraps one object and walks its class hierarchy to find a declared field by name, making that
 * field accessible. field reads the value and wraps it so calls can chain, set writes the value
 * and returns the same wrapper, and get unwraps. A missing field or an access failure surfaces as
 * IllegalStateException.
 */
package im.yixin.util.reflect;

import java.lang.reflect.Field;

/**
 * Reads and writes an object's fields by name, private ones and those of superclasses too:
 * {@code Reflect.on(obj).field(name).get()}, {@code Reflect.on(obj).set(name, value)}.
 */
public class Reflect {
    private final Object object;

    private Reflect(Object object) {
        this.object = object;
    }

    public static Reflect on(Object object) {
        return new Reflect(object);
    }

    public Reflect field(String name) {
        try {
            // A null field value yields a wrapper over null, on which a further field or set call
            // throws NullPointerException from getClass.
            return on(findField(name).get(object));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public Reflect set(String name, Object value) {
        try {
            findField(name).set(object, value);
            return this;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        // Unchecked cast: a wrong type only shows up as ClassCastException where the caller
        // assigns the result.
        return (T) object;
    }

    private Field findField(String name) {
        // Starts at the runtime class and climbs until Object has been searched, so when several
        // levels declare the same name, the subclass's field wins.
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalStateException("no field " + name + " in " + object.getClass());
    }
}
