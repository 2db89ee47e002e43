// Stand-in for the hook that the code calls in place of Method.invoke, which is not part of this
// project: it invokes the method and returns its result.
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class apkmania {
    public static Object invokeHook(Method method, Object receiver, Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        return method.invoke(receiver, args);
    }
}
