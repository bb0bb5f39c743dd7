// Stand-in for the NP protector's hidden call table (first part): stays hidden; 20109 and 87452 answer, the rest neutrally.
package np.protect;

import android.util.Log;

import java.util.Arrays;

public class _u6e4u6e5u6e5u6e7 {
    /** Ids whose call sites cast the answer to Integer. */
    private static final int[] INTEGER_IDS = {78122};

    public static Object n(int id) {
        return neutral(id, INTEGER_IDS);
    }

    public static Object n(int id, Object receiver) {
        if (id == 20109) {
            try {
                return receiver.getClass().getField("context").get(receiver);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("call 20109 needs a public context field", e);
            }
        }
        return neutral(id, INTEGER_IDS);
    }

    public static Object n(int id, Object receiver, Object[] args) {
        if (id == 87452) {
            Log.i("np.protect", "call 87452 on " + receiver + " with " + Arrays.toString(args));
            return null;
        }
        return neutral(id, INTEGER_IDS);
    }

    /** Integer 0 for an id in integerIds, else null. */
    static Object neutral(int id, int... integerIds) {
        for (int integerId : integerIds) {
            if (integerId == id) return 0;
        }
        return null;
    }
}
