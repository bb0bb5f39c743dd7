/*
 * Click listener that stores a Context and, on each click, passes a Context and the clicked View
 * to an external static call. The constructor and onClick both run as a loop over an int state.
 * Each case does one step, then picks the next state. That state is either the hash code of a key
 * string from a String* helper or a sum built from those helpers' public static seed fields.
 * Because those seeds are shared mutable statics, the branches taken here depend on them, and some
 * branches write to them.
 */
package com.jallalio;

import android.content.Context;
import android.view.View;

import java.io.PrintStream;

import np.protect._u6e4u6e5u6e5u6e7;
import np.protect.u6e5u6e6u6e6u6e2;

public final class ModDialogClickListener implements View.OnClickListener {
    /**
     * Assigned from the constructor argument in case 1755344.
     */
    public Context context;

    // Flattened state machine: each state is the hash code of a key string.
    public ModDialogClickListener(Context context) throws Throwable {
        // hashOf returns String.hashCode, so this starting state is the same on every run.
        int state = StringCipher.hashOf("\u06e8\u06df\u06e7");
        Integer value = null;
        // Only case 1754601 returns; every other path reassigns state or continues with it
        // unchanged.
        while (true) {
            int base;
            int offset;
            // Breaking out of computed sets state to base + offset at the loop bottom; breaking
            // out of keyed sets it to the hash of key.
            computed: {
                String key;
                keyed: {
                    switch (state) {
                        case 1749757:
                            {
                                // value is still null here unless case 1753640 ran earlier.
                                u6e5u6e6u6e6u6e2.n(46523, (PrintStream) u6e5u6e6u6e6u6e2.n(19316),
                                        new Object[]{value});
                                // xorConst is 0x2c3 ^ StringMask.seed, which is negative while
                                // that seed is negative, as -409 is, so this path usually falls to
                                // base and offset.
                                if (StringCipher.xorConst() >= 0) {
                                    StringDecoder.xorConst();
                                    key = "\u06e8\u06e8\u06e7";
                                    break keyed;
                                }
                                // With the initial seeds, base = 818 - 416 = 402 and state becomes
                                // 402 + 1754199 = 1754601, the returning case.
                                base = StringScrambler.seed - StringDecoder.seed;
                                offset = 1754199;
                                break computed;
                            }
                        case 1753603:
                            // Breaks to the seed test after the switch, which can overwrite
                            // StringCodec.seed.
                            break;
                        case 1753640:
                            // The Integer stored here is what case 1749757 later passes on.
                            value = (Integer) u6e5u6e6u6e6u6e2.n(77067, null,
                                    new Object[]{(String) u6e5u6e6u6e6u6e2.n(86396, null,
                                    new Object[]{(String) _u6e4u6e5u6e5u6e7.n(18334)})});
                            state = StringScrambler.hashOf("\u06e2\u06e5\u06e0");
                            continue;
                        case 1754502:
                            // A positive result breaks to the shared seed test below the switch.
                            if (((Integer) _u6e4u6e5u6e5u6e7.n(78122, null, new Object[0])).intValue() <= 0) {
                                // With the initial seeds, StringCodec.seed ^ 0xffffe148 is 947 ^
                                // 0xffffe148 = -7429, so the test is -409 + 7429 = 7020 > 0. The
                                // second arm runs, and since x - x is 0 it yields 0 ^ 0x1ac228 =
                                // 1753640.
                                state = StringMask.seed - (StringCodec.seed ^ 0xffffe148) <= 0
                                        ? StringDecoder.hashOf("\u06e7\u06e3\u06e2")
                                        : StringDecoder.seed - StringDecoder.seed ^ 0x1ac228;
                                continue;
                            }
                            break;
                        case 1754601:
                            return;
                        case 1755344:
                            this.context = context;
                            // StringCipher.seed starts at -245, so without a change this falls
                            // through to base and offset.
                            if (StringCipher.seed >= 0) {
                                state = StringScrambler.hashOf("\u06e2\u06e5\u06e0");
                                continue;
                            }
                            // With the initial seeds, base = 818 ^ 416 = 658 and state becomes 658
                            // + 1753844 = 1754502, the case that checks the external count.
                            base = StringScrambler.seed ^ StringDecoder.seed;
                            offset = 1753844;
                            break computed;
                        case 1755623:
                            state = StringCodec.hashOf("\u06e8\u06df\u06e7");
                            continue;
                        default:
                            continue;
                    }
                    // Int division makes 818 / -8580 equal 0, so this effectively tests
                    // StringMask.seed >= 0, which is false for -409.
                    if (StringMask.seed + StringScrambler.seed / -8580 >= 0) {
                        // This shared static is read again by case 1754502 and by onClick.
                        StringCodec.seed = 74;
                        state = StringCodec.hashOf("\u06e0\u06e0\u06e3");
                        continue;
                    }
                    key = "\u06e7\u06e6\u06e8";
                }
                state = StringCipher.hashOf(key);
                continue;
            }
            state = base + offset;
        }
    }

    /**
     * Loops until state equals 56386; state 1750632 makes the external call. Any Throwable is
     * rethrown unchecked because the interface method declares none.
     */
    @Override
    public final void onClick(View v) {
        try {
            int state = StringDecoder.hashOf("\u06e3\u06e2\u06e7");
            while (state != 56386) {
                String key;
                if (state != 1750632) {
                    if (state != 1754569) {
                        continue;
                    }
                    // -409 / 8021 is 0, so the product is 0 and this arm runs: (-245 | 416) = -85,
                    // and -85 + 1750717 = 1750632, the calling state.
                    if (StringCodec.seed * (StringMask.seed / 8021) == 0) {
                        state = (StringCipher.seed | StringDecoder.seed) + 1750717;
                        continue;
                    }
                    key = "\u06e8\u06e4\u06e6";
                } else {
                    // The Context passed on comes from an external call on this listener, not
                    // directly from the context field.
                    _u6e4u6e5u6e5u6e7.n(87452, null, new Object[]{(Context) _u6e4u6e5u6e5u6e7.n(20109, this), v});
                    // With seed 947, 947 / (947 - 4879) = 947 / -3932 = 0, so the key branch below
                    // is taken.
                    if (StringCodec.seed / (StringCodec.seed - 4879) != 0) {
                        StringCodec.seed = 11;
                        state = StringDecoder.hashOf("\u06e2\u06e4");
                        continue;
                    }
                    key = "\u06e2\u06e4";
                }
                state = StringScrambler.hashOf(key);
            }
        } catch (Throwable e) {
            // sneakyThrow never returns; the throw keyword only tells the compiler this path ends.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the throwable propagates unchanged, checked or
        // not.
        throw (T) thrown;
    }
}
