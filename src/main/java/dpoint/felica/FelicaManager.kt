/*
 * Singleton wrapper around a FeliCa library Felica object. It activates the object with a
 * signature string array read from app resources, opens it, selects the internal system and reads
 * a fixed set of blocks to decide whether a registration marker is present, then closes and
 * inactivates it. The Felica reference is injected through setFelica and is the only shared state;
 * each public method first checks that it is non-null and returns false or FELICA_UNDERFIND when
 * it is not. Calls map one-to-one onto the library, so callers drive the order. Library failures
 * are caught and routed to handleFelicaException or handleUnexpectedException, which may close or
 * inactivate the Felica before logging.
 */
package dpoint.felica

import android.annotation.SuppressLint
import android.content.Context
import app.log.Logger
import com.felicanetworks.mfc.Block
import com.felicanetworks.mfc.BlockList
import com.felicanetworks.mfc.Felica
import com.felicanetworks.mfc.FelicaEventListener
import com.felicanetworks.mfc.FelicaException
import com.felicanetworks.mfc.RandomData
import felica.result.FelicaRegisterResult
import java.util.Locale
import java.util.WeakHashMap

/**
 * FeliCa 読み取り制御マネージャー
 */
class FelicaManager private constructor() {

  companion object {
    private val TAG = FelicaManager::class.java.simpleName
    /**
     * SYNCHRONIZED lazy makes concurrent first calls to instance build only one FelicaManager; the
     * private constructor leaves this as the only way to get one.
     */
    private val instanceLazy: Lazy<FelicaManager> =
      lazy(LazyThreadSafetyMode.SYNCHRONIZED) { createInstance() }

    private fun createInstance(): FelicaManager = FelicaManager()

    val instance: FelicaManager
      get() = instanceLazy.value

    /**
     * Maps FelicaException.id to a readable name for logs only; an id not in the table yields
     * null, which is printed as "null" in the message.
     */
    private val errorIdNames = WeakHashMap<Int, String>().let {
      it[1] = "ID_UNKNOWN_ERROR"
      it[2] = "ID_ILLEGAL_STATE_ERROR"
      it[3] = "ID_IO_ERROR"
      it[4] = "ID_GET_KEY_VERSION_ERROR"
      it[5] = "ID_READ_ERROR"
      it[6] = "ID_WRITE_ERROR"
      it[7] = "ID_SET_NODECODESIZE_ERROR"
      it[8] = "ID_OPEN_ERROR"
      it[9] = "ID_GET_NODE_INFORMATION_ERROR"
      it[10] = "ID_GET_PRIVACY_NODE_INFORMATION_ERROR"
      it[11] = "ID_SET_PRIVACY_ERROR"
      it[12] = "ID_PERMISSION_ERROR"
      it[13] =
        "ID_GET_BLOCK_COUNT_INFORMATION_ERROR"
      return@let it
    }

    /**
     * Same for FelicaException.type; numbers not listed, such as 4 or 22, log as "null".
     */
    private val typeNames = WeakHashMap<Int, String>().let {
      it[1] = "TYPE_NOT_OPENED"
      it[2] = "TYPE_CURRENTLY_ONLINE"
      it[3] = "TYPE_NOT_SELECTED"
      it[5] = "TYPE_NOT_ACTIVATED"
      it[6] = "TYPE_INVALID_RESPONSE"
      it[7] = "TYPE_TIMEOUT_OCCURRED"
      it[8] = "TYPE_OPEN_FAILED"
      it[9] = "TYPE_SELECT_FAILED"
      it[10] = "TYPE_GET_KEY_VERSION_FAILED"
      it[11] = "TYPE_SERVICE_NOT_FOUND"
      it[12] = "TYPE_BLOCK_NOT_FOUND"
      it[13] = "TYPE_PIN_NOT_CHECKED"
      it[14] = "TYPE_READ_FAILED"
      it[15] = "TYPE_PURSE_FAILED"
      it[16] = "TYPE_CASH_BACK_FAILED"
      it[17] = "TYPE_INVALID_PIN"
      it[18] = "TYPE_CHECK_PIN_LIMIT"
      it[19] = "TYPE_CHECK_PIN_OVERRUN"
      it[20] = "TYPE_WRITE_FAILED"
      it[21] = "TYPE_ENABLE_PIN_FAILED"
      it[24] = "TYPE_FELICA_NOT_SET"
      it[25] = "TYPE_DEVICELIST_NOT_SET"
      it[26] = "TYPE_LISTENER_NOT_SET"
      it[27] = "TYPE_COMMUNICATION_START_FAILED"
      it[28] = "TYPE_SET_NODECODESIZE_FAILED"
      it[29] =
        "TYPE_GET_CONTAINER_ISSUE_INFORMATION_FAILED"
      it[31] = "TYPE_NOT_IC_CHIP_FORMATTING"
      it[32] = "TYPE_ILLEGAL_NODECODE"
      it[34] = "TYPE_GET_NODE_INFORMATION_FAILED"
      it[35] =
        "TYPE_GET_PRIVACY_NODE_INFORMATION_FAILED"
      it[36] = "TYPE_SET_PRIVACY_FAILED"
      it[37] = "TYPE_NOT_CLOSED"
      it[38] = "TYPE_ILLEGAL_METHOD_CALL"
      it[40] = "TYPE_PUSH_FAILED"
      it[42] = "TYPE_ALREADY_ACTIVATED"
      it[43] =
        "TYPE_GET_BLOCK_COUNT_INFORMATION_FAILED"
      it[44] = "TYPE_RESET_FAILED"
      it[45] = "TYPE_GET_SYSTEM_CODE_LIST_FAILED"
      it[46] = "TYPE_GET_CONTAINER_ID_FAILED"
      it[47] = "TYPE_REMOTE_ACCESS_FAILED"
      it[49] = "TYPE_CURRENTLY_ACTIVATING"
      it[50] = "TYPE_ILLEGAL_SYSTEMCODE"
      it[54] = "TYPE_INVALID_SELECTED_INTERFACE"
      it[55] = "TYPE_FELICA_NOT_AVAILABLE"
      return@let it
    }
  }

  /**
   * Set only by setFelica and null until then, which makes every public method return its failure
   * value.
   */
  private var felica: Felica? = null

  /**
   * リソースの署名配列を使ってFeliCaをアクティベートする
   * @return true:成功 false:失敗
   */
  @SuppressLint("DiscouragedApi")
  fun activateFelica(isRelease: Boolean, context: Context?, listener: FelicaEventListener?): Boolean {
    // requireFelica throws IllegalArgumentException when no Felica is set, so the first catch
    // handles the missing-instance case and returns false before any resource lookup.
    val prefix = try {
      requireFelica()
      if (isRelease) "release" else "dev"
    } catch (e: IllegalArgumentException) {
      Logger.info("$TAG.activateFelica: FeliCaインスタンスがNULL\n${e.stackTraceToString()}", "dpoint")
      return false
    } catch (e: Exception) {
      Logger.info("$TAG.activateFelica: FeliCaのアクティベートに失敗しました\n${e.stackTraceToString()}", "dpoint")
      return false
    }
    var result = false
    try {
      // Looks up an array resource named felica_permit_array_sign_release or
      // felica_permit_array_sign_dev; a null context throws NullPointerException, which reaches
      // the generic catch and handleUnexpectedException.
      val keyId: Int = context!!.resources.getIdentifier(
        String.format(
          Locale.JAPAN,
          "felica_permit_array_sign_%s",
          prefix
        ), "array", context.packageName
      )
      // getIdentifier returns 0 when no such resource exists; then nothing is activated, nothing
      // is logged and false is returned.
      if (keyId != 0) {
        val keyArray = context.resources.getStringArray(keyId)
        felica!!.activateFelica(keyArray, listener)
        result = true
      }
    } catch (e: IllegalArgumentException) {
      Logger.info("$TAG.activateFelic: FeliCaのアクティベートに失敗しました\n${e.stackTraceToString()}", "dpoint")
    } catch (e: FelicaException) {
      handleFelicaException(e)
    } catch (e: Exception) {
      handleUnexpectedException(e)
    }
    return result
  }

  /**
   * Returns FELICA_UNDERFIND when no Felica is set or the read throws, FELICA_REGISTERED when any
   * inspected block carries the marker, and FELICA_NONREGISTERED when the read succeeds without
   * one.
   */
  fun checkDpointData(): FelicaRegisterResult {
    try {
      requireFelica()
    } catch (e: IllegalArgumentException) {
      Logger.info("$TAG.checkDpointData: FeliCaインスタンスがNULL\n${e.stackTraceToString()}", "dpoint")
      return FelicaRegisterResult.FELICA_UNDERFIND
    } catch (e: Exception) {
      Logger.info("$TAG.checkDpointData: FeliCaのdポイント領域へのアクセスに失敗しました\n${e.stackTraceToString()}", "dpoint")
      return FelicaRegisterResult.FELICA_UNDERFIND
    }
    var result = FelicaRegisterResult.FELICA_UNDERFIND
    try {
      val blockCount = 9
      val blocks = BlockList()
      // Builds blocks 2 through 8 of service 29899, seven blocks in all; the later loop bound
      // blockCount - 2 matches this count.
      for (i in 2..<blockCount) {
        blocks.add(Block(29899, i))
      }
      if (blocks.size > 0) {
        // All seven blocks are read in one call; rawData[i] corresponds to block i + 2.
        val rawData = felica!!.read(blocks)
        for (i in 0..< blockCount - 2) {
          // Only entries whose type is 1 are cast to RandomData and inspected; other entries are
          // skipped.
          if (rawData[i].type == 1) {
            // Example: bytes 00 00 70 01 give 0*0x10000 + 0*0x100 + 0x70 = 0x70 with a fourth byte
            // of 1, so the block counts as registered.
            val data: ByteArray = (rawData[i] as RandomData).bytes
            // 3バイトの値が0x70で続く1バイトが1なら登録済み
            if (data[0] * 0x10000 + data[1] * 0x100 + data[2] == 0x70 && data[3].toInt() == 1) {
              result = FelicaRegisterResult.FELICA_REGISTERED
              // The first matching block ends the scan.
              break
            } else if (data[8] * 0x10000 + data[9] * 0x100 + data[10] == 0x70 && data[11].toInt() == 1) {
              result = FelicaRegisterResult.FELICA_REGISTERED
              break
            }
          }
        }
        // Reached only after a read without exception, so UNDERFIND here means no block matched.
        if (result == FelicaRegisterResult.FELICA_UNDERFIND) {
          result = FelicaRegisterResult.FELICA_NONREGISTERED
        }
      }
    } catch (e: IllegalArgumentException) {
      Logger.info("$TAG.checkDpointData: FeliCaのdポイント領域へのアクセスに失敗しました\n${e.stackTraceToString()}", "dpoint")
    } catch (e: FelicaException) {
      handleFelicaException(e)
    } catch (e: Exception) {
      handleUnexpectedException(e)
    }
    return result
  }

  fun closeFelica(): Boolean {
    var result = false
    try {
      requireFelica()
    } catch (e: IllegalArgumentException) {
      Logger.info("$TAG.close: FeliCaインスタンスがNULL\n${e.stackTraceToString()}", "dpoint")
      return result
    } catch (e: Exception) {
      Logger.info("$TAG.close: FeliCaのクローズに失敗しました\n${e.stackTraceToString()}", "dpoint")
      return result
    }
    try {
      // Returns true only when close does not throw; a FelicaException from close goes to
      // handleFelicaException, which for id 1 closes again and inactivates.
      felica!!.close()
      result = true
    } catch (e: FelicaException) {
      handleFelicaException(e)
    } catch (e: Exception) {
      handleUnexpectedException(e)
    }
    return result
  }

  /**
   * FeliCaをインアクティベートする
   *
   * @return true:成功 false:失敗
   */
  fun inactivateFelica(): Boolean {
    var result = false
    try {
      requireFelica()
    } catch (e: IllegalArgumentException) {
      Logger.info("$TAG.inactivateFelica: FeliCaインスタンスがNULL\n${e.stackTraceToString()}", "dpoint")
      return result
    } catch (e: Exception) {
      Logger.info("$TAG.inactivateFelica: FeliCaのインアクティベートに失敗しました\n${e.stackTraceToString()}", "dpoint")
      return result
    }
    try {
      // On failure, handleFelicaException or handleUnexpectedException may itself attempt close
      // and inactivation.
      felica!!.inactivateFelica()
      result = true
    } catch (e: FelicaException) {
      handleFelicaException(e)
    } catch (e: Exception) {
      handleUnexpectedException(e)
    }
    return result
  }

  fun openFelica(): Boolean {
    var result = false
    try {
      requireFelica()
    } catch (e: IllegalArgumentException) {
      Logger.info("$TAG.open: FeliCaインスタンスがNULL\n${e.stackTraceToString()}", "dpoint")
      return result
    } catch (e: Exception) {
      Logger.info("$TAG.open: FeliCaのオープンに失敗しました\n${e.stackTraceToString()}", "dpoint")
      return result
    }
    try {
      // Returns true only when open does not throw; an open error with type 31 leads
      // handleFelicaException to inactivate the Felica.
      felica!!.open()
      result = true
    } catch (e: FelicaException) {
      handleFelicaException(e)
    } catch (e: Exception) {
      handleUnexpectedException(e)
    }
    return result
  }

  fun selectInternal(): Boolean {
    var result = false
    try {
      requireFelica()
    } catch (e: IllegalArgumentException) {
      Logger.info("$TAG.selectInternal: FeliCaインスタンスがNULL\n${e.stackTraceToString()}", "dpoint")
      return result
    } catch (e: Exception) {
      Logger.info("$TAG.selectInternal: FeliCaのシステム選択に失敗しました\n${e.stackTraceToString()}", "dpoint")
      return result
    }
    try {
      // Returns true when select does not throw; an IllegalArgumentException from select is only
      // logged, without the close and inactivation that other exceptions trigger.
      felica!!.select(0xFE00) // 内部領域を選択する
      result = true
    } catch (e: IllegalArgumentException) {
      Logger.info("$TAG.selectInternal: FeliCaのシステム選択に失敗しました\n${e.stackTraceToString()}", "dpoint")
    } catch (e: FelicaException) {
      handleFelicaException(e)
    } catch (e: Exception) {
      handleUnexpectedException(e)
    }
    return result
  }

  /**
   * Stores the Felica used by all other methods; passing null makes them return their failure
   * values again.
   */
  fun setFelica(felica: Felica?){
    this.felica = felica
  }

  /**
   * requireNotNull throws IllegalArgumentException when felica is null; each caller catches that
   * type to log the missing-instance message.
   */
  private fun requireFelica() {
    requireNotNull(felica)
  }

  /**
   * Recovers by e.id: id 8 with type 31 inactivates, id 1 closes then inactivates, any other id
   * only logs "invalid id". A FelicaException from these recovery calls is swallowed, and if close
   * throws, inactivation is skipped.
   */
  private fun handleFelicaException(e: FelicaException) {
    val idName = errorIdNames[e.id]
    val typeName = typeNames[e.type]
    // 閉じる
    // * 復旧不可能なエラーに遭遇した場合は即時FeliCaをクローズすること
    when (e.id) {
      8 -> {
        if (e.type == 31) {
          // インアクティベートを行う
          try {
            felica!!.inactivateFelica()
          } catch (ex: FelicaException) {

          }
        }
      }

      1 -> {
        try {
          felica!!.close()
          // "NOT CLOSED"解消
          felica!!.inactivateFelica()
        } catch (ex: FelicaException) {
        }
      }

      else -> {
        Logger.info("invalid id " + e.id, "dpoint")
      }
    }

    // ログ
    var errMsg = "caught FelicaException\n(ID, TYPE)=($idName, $typeName)"
    // Status flags are appended for ids 5, 6, 13 and 9, 10, 11; id 1 adds a non-recoverable note;
    // any other id logs "invalid id" a second time and adds nothing. Example: id 5 with type 14
    // logs (ID_READ_ERROR, TYPE_READ_FAILED) followed by both status flags.
    val extraMsg = when (e.id) {
      5, 6, 13 -> "Status Flag1:" +
          e.statusFlag1 + ", StatusFlag2:" + e.statusFlag2
      9, 10, 11 -> "Status Flag1:" +
          e.statusFlag1 + ", StatusFlag2:" + e.statusFlag2
      1 -> "(Non-recoverable error)"
      else -> {
        Logger.info("invalid id " + e.id, "dpoint")
        null
      }
    }
    extraMsg?.let { errMsg += "\n$it" }
    Logger.info(
      "$TAG.handleFelicaException: errMsg->$errMsg\n${e.stackTraceToString()}",
      "dpoint"
    )
  }

  /**
   * Handles any failure that is not a FelicaException: tries close and then inactivate in that
   * order, skips inactivation if close throws FelicaException, then logs the stack trace; the
   * failed call is not retried.
   */
  private fun handleUnexpectedException(e: Exception) {
    try {
      felica!!.close()
      // "NOT CLOSED"解消
      felica!!.inactivateFelica()
    } catch (ex: FelicaException) {
    }
    Logger.info("$TAG.handleUnexpectedException:\n${e.stackTraceToString()}", "dpoint")
  }
}
