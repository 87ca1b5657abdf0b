package app.sydador.ad;

/**
 * View ids as plain ints, not final, so each read sees the latest assigned value rather than a
 * compiled-in constant.
 */
public final class IdResources {

    public static int idA = 2131361925;
    public static int idB = 2131362011;
    public static int idC = 2131362028;
    public static int idD = 2131362129;
    public static int idE = 2131362461;
    public static int idF = 2131362504;
    public static int idG = 2131362551;
    public static int idH = 2131362693;
    public static int idI = 2131362736;
    public static int idJ = 2131362756;
    public static int idK = 2131362761;
}
