// Stand-in for the NP protector's hidden call table (second part): stays hidden; every call answers neutrally.
package np.protect;

public class u6e5u6e6u6e6u6e2 {
    /** Ids whose call sites cast the answer to Integer. */
    private static final int[] INTEGER_IDS = {77067};

    public static Object n(int id) {
        return _u6e4u6e5u6e5u6e7.neutral(id, INTEGER_IDS);
    }

    public static Object n(int id, Object receiver, Object[] args) {
        return _u6e4u6e5u6e5u6e7.neutral(id, INTEGER_IDS);
    }
}
