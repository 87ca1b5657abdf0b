/*
 * Holds twenty-six public static int fields with fixed initial values. None is final, so any code
 * can reassign a field at run time, and every reader then sees the new value. Because they are not
 * compile-time constants, each use reads the field instead of having the number inlined.
 */
package app.mission;

public final class StringResIds {
    public static int string_7f13001c = 2131951644;
    public static int string_7f13001d = 2131951645;
    public static int string_7f13001e = 2131951646;
    public static int string_7f13005b = 2131951707;
    public static int string_7f13005c = 2131951708;
    public static int string_7f13005d = 2131951709;
    public static int string_7f13005e = 2131951710;
    public static int string_7f13005f = 2131951711;
    public static int string_7f130060 = 2131951712;
    public static int string_7f130061 = 2131951713;
    public static int string_7f130062 = 2131951714;
    public static int string_7f130063 = 2131951715;
    public static int string_7f130064 = 2131951716;
    public static int string_7f130065 = 2131951717;
    public static int string_7f130066 = 2131951718;
    public static int string_7f130067 = 2131951719;
    public static int string_7f130068 = 2131951720;
    public static int string_7f130069 = 2131951721;
    public static int string_7f13006a = 2131951722;
    public static int string_7f13006b = 2131951723;
    public static int string_7f13006c = 2131951724;
    public static int string_7f13019f = 2131952031;
    public static int string_7f1301a0 = 2131952032;
    public static int string_7f1301a1 = 2131952033;
    public static int string_7f1301a2 = 2131952034;
    public static int string_7f1301a3 = 2131952035;
}
