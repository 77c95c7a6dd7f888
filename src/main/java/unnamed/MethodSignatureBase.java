/*
 * Signature data for a method-like member: its parameter types, parameter names and exception
 * types. The constructor may receive null type arrays. In that case the getters fill them on first
 * use through MemberImpl.readTypes and keep the result in the field.
 */
package unnamed;

import org.mp4parser.aspectj.lang.reflect.CodeSignature;

abstract class MethodSignatureBase extends MemberImpl implements CodeSignature {
    Class[] parameterTypes;

    String[] parameterNames;

    Class[] exceptionTypes;

    MethodSignatureBase(int modifiers, String name, Class declaringType,
                        Class[] parameterTypes, String[] parameterNames, Class[] exceptionTypes)
    {
        super(modifiers, name, declaringType);
        this.parameterTypes = parameterTypes;
        this.parameterNames = parameterNames;
        this.exceptionTypes = exceptionTypes;
    }

    public Class[] getExceptionTypes()
    {
        if (this.exceptionTypes == null) {
            this.exceptionTypes = readTypes(5);
        }
        return this.exceptionTypes;
    }

    public Class[] getParameterTypes()
    {
        if (this.parameterTypes == null) {
            this.parameterTypes = readTypes(3);
        }
        return this.parameterTypes;
    }
}
