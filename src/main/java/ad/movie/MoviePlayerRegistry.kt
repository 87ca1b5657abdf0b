/*
 * Keeps process-wide maps in the companion that tie each transaction id to its ad metadata, one
 * shared movie player and the list of view ids showing it, plus delete listeners keyed by view id
 * and a single pending deletion. Callers store data with putAdMovieData, get or reuse a player
 * with createMoviePlayer and record each view with addPlayerId. removePlayer then drops view ids,
 * and it releases the player and metadata only when one id is left. stopPlayers and
 * resumeAppPausedPlayers act on the players of one transaction by their playback mode.
 */
package ad.movie

import app.log.Logger
import ad.view.DeleteListener
import android.content.Context
import android.view.TextureView

class MoviePlayerRegistry {
    fun putAdMovieData(transactionId: String, adMovieData: AdMovieData) {
        adMovieDataMap[transactionId] = adMovieData
    }

    /**
     * Copies the stored ids into a new list and appends the new one, so [3] plus 5 gives [3, 5].
     * Duplicates are not filtered, so adding the same id twice counts as two views in
     * removePlayer.
     */
    fun addPlayerId(transactionId: String, id: Long) {
        val playerIds: MutableList<Long> = ArrayList()
        val moviePlayerIds: Iterable<Long> = Companion.playerIdsByTransaction[transactionId] ?: emptyList()
        for (moviePlayerId in moviePlayerIds) {
            playerIds.add(moviePlayerId)
        }
        playerIds.add(id)
        Companion.playerIdsByTransaction[transactionId] = playerIds
    }

    fun createMoviePlayer(
        placementId: String?,
        transactionId: String,
        context: Context,
        urlText: String,
        id: Long,
        textureView: TextureView,
        deleteListener: DeleteListener,
        success: () -> Unit,
        failure: (e: Throwable) -> Unit,
    ): MoviePlayer {
        // 同じtransactionIdの動画がすでにあればそれを返す
        val exists = moviePlayers.values.find { it.transactionId == transactionId }
        // A reused player keeps the callbacks it was built with. The new caller's success runs
        // here only if playback has already started, and this method never calls it otherwise.
        if (exists != null) {
            Companion.moviePlayers[transactionId] = exists
            // Registers the delete listener under the new view id, even though the player is
            // shared.
            Companion.deleteListeners[id] = deleteListener
            Logger.debug("createExoPlayer player copy transactionId:$transactionId")
            if (exists.isStarted) {
                success()
            }
            return exists
        }

        // The view id passed to load belongs to the first view. tag and transactionId are set only
        // after load returns.
        val moviePlayer = MoviePlayer(success, failure)
        moviePlayer.load(context, textureView, urlText, id)
        moviePlayer.tag = placementId
        moviePlayer.transactionId = transactionId
        Companion.moviePlayers[transactionId] = moviePlayer
        Companion.deleteListeners[id] = deleteListener
        Logger.debug("moviePlayer create transactionId:$transactionId")
        return moviePlayer
    }

    fun getAdMovieData(transactionId: String): AdMovieData? {
        return Companion.adMovieDataMap[transactionId]
    }

    fun getMoviePlayer(transactionId: String): MoviePlayer? {
        return Companion.moviePlayers[transactionId]
    }

    /**
     * Only one pending deletion is held, so a later call replaces an earlier one.
     */
    fun schedulePendingDeletion(id: Long, deleteListener: DeleteListener) {
        Companion.pendingDeletion = Pair<Long, DeleteListener>(id, deleteListener)
    }

    companion object {
        // トランザクションIDをキーにし、VASTのメタデータを保持する
        private val adMovieDataMap = mutableMapOf<String, AdMovieData>()

        // トランザクションIDをキーにし、MoviePlayerインスタンスを保持する
        private val moviePlayers = mutableMapOf<String, MoviePlayer>()
        private val playerIdsByTransaction = mutableMapOf<String, MutableList<Long>>()

        // IDをキーにし、DeleteListenerを保持する
        private val deleteListeners = mutableMapOf<Long, DeleteListener>()

        // 保留中の削除リクエスト（IDとリスナー）
        private var pendingDeletion: Pair<Long, DeleteListener>? = null

        /**
         * With two or more ids, every copy of this id is dropped and the player survives; [3, 5]
         * minus 3 leaves [5]. With exactly one id, the player is released and all transaction
         * entries go, whatever that id is. With none, nothing transaction-level changes.
         */
        fun removePlayer(id: Long, transactionId: String) {
            val playerCount = Companion.playerIdsByTransaction[transactionId]?.size ?: 0
            if (playerCount >= 2) {
                val updated = mutableListOf<Long>()
                for (item in Companion.playerIdsByTransaction[transactionId] ?: emptyList()) {
                    if (item != id) {
                        updated.add(item)
                    }
                }
                Companion.playerIdsByTransaction[transactionId] = updated
            } else if (playerCount == 1) {
                Companion.moviePlayers[transactionId]?.release()
                Companion.moviePlayers.remove(transactionId)
                Companion.adMovieDataMap.remove(transactionId)
                Companion.playerIdsByTransaction.remove(transactionId)
            }

            // Runs in every case, so the view's own listener always fires and is forgotten.
            Companion.deleteListeners[id]?.remove()
            Companion.deleteListeners.remove(id)

            // The pending listener fires only when its stored id matches this id, and then it is
            // cleared.
            Companion.pendingDeletion?.also { (playerId, deleteListener) ->
                if (id == playerId) {
                    deleteListener.remove()
                    clearPendingDeletion()
                }
            }
        }

        /**
         * Returns the live companion map itself, not a snapshot.
         */
        fun getMoviePlayers(): Map<String, MoviePlayer> {
            return Companion.moviePlayers
        }

        /**
         * Skips players already PAUSED or FINISHED, so those are left in their mode.
         */
        fun stopPlayers(transactionId: String) {
            val targets = Companion.moviePlayers.values
                .filter { it.transactionId == transactionId }
                .filter {
                    it.mode != PlaybackState.PAUSED &&
                        it.mode != PlaybackState.FINISHED
                }
            targets.forEach { it.pauseOnAppBackground() }
        }

        fun clearPendingDeletion() {
            Companion.pendingDeletion = null
        }

        /**
         * Only players in APP_PAUSE resume, so players paused for any other reason stay paused.
         */
        fun resumeAppPausedPlayers(transactionId: String) {
            val targets = Companion.moviePlayers.values
                .filter { it.transactionId == transactionId }
                .filter { it.mode == PlaybackState.APP_PAUSE }
            targets.forEach { it.play() }
        }
    }
}
