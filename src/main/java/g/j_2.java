package g;

/**
 * A code type whose constants each carry the int sent on the wire.
 */
public interface j_2 {
    int getValue();
}
