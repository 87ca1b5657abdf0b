package ads.response

/**
 * Base of a loaded ad's response object (app.sydador.ad.AdPresenter), handed to the renderers so
 * they can register their Clearable observers on it.
 */
abstract class AdResponse
