/*
 * Records a member's modifiers, name and declaring class, and looks up its types by name through
 * reflection. getDeclaredMethods lists methods in no fixed order, so for an overloaded name the
 * types come from whichever overload is listed first. Any index other than 3 yields exception
 * types.
 */
package unnamed;

import java.lang.reflect.Method;

/**
 * A member of declaringType known by its modifiers and name.
 */
abstract class MemberImpl {
    int modifiers;
    String name;
    Class declaringType;

    MemberImpl(int modifiers, String name, Class declaringType) {
        this.modifiers = modifiers;
        this.name = name;
        this.declaringType = declaringType;
    }

    /**
     * Reads the types of the first declared method with this name: 3 gives its parameter types,
     * 5 its exception types. No such method gives none.
     */
    Class[] readTypes(int index) {
        for (Method method : declaringType.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                return index == 3 ? method.getParameterTypes() : method.getExceptionTypes();
            }
        }
        return new Class[0];
    }
}
