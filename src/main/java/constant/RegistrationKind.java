package constant;

/**
 * Registration kind of the held card number ({@code CardStateStore.getCardNoKind()}).
 */
public enum RegistrationKind {
    /** No card. */
    NON_CARD("0"),
    /** A card that is not registered to a club member. */
    NON_REGISTERED("1"),
    /** A registered card. */
    REGISTERED("2");

    private final String code;

    RegistrationKind(String code) {
        this.code = code;
    }

    /** @return the stored code */
    public String getCode() {
        return code;
    }
}
