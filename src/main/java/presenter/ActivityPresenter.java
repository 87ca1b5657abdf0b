package presenter;

/**
 * The presenter of an SDK card screen ({@code CardActivity}, {@code RenewalCardActivity}), handed to
 * the screen's fragments through the screen's {@code getPresenter()}.
 */
public interface ActivityPresenter {
}
