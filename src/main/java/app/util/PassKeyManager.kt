package app.util

import app.util.AppUtils.isGoogleLoginAvailable

import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast
import bigone.api.R
import com.google.gson.JsonObject
import com.linkface.utils.MD5Util
import com.jaltano.activity.BaseActivity
import com.jaltano.app.BiometricUtil
import com.jaltano.app.MyDeviceID
import com.jaltano.app.app
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.GetCredentialException
import co.nstant.`in`.cbor.CborBuilder
import co.nstant.`in`.cbor.CborEncoder
import com.google.android.gms.common.util.Base64Utils
import com.google.android.gms.common.GoogleApiAvailability
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.security.PublicKey
import java.security.interfaces.ECPublicKey
import kotlin.math.max
import kotlin.math.min

/**
 * Android PassKey 管理器
 *
 * 功能：
 * - 管理 PassKey 凭证列表
 * - WebAuthn 协议数据编码
 * - PassKey 注册/登录相关的工具方法
 *
 * 使用方式：
 * ```kotlin
 * // 过滤凭证
 * PassKeyManager.filterCredentials(credentialIds)
 *
 * // 检查 Google Play Services
 * val status = PassKeyManager.getPlayServicesStatus(context)
 * ```
 *
 * 注意：
 * - 此类管理 Android 平台的 PassKey 操作
 */
object PassKeyManager {

    /** 缓存过滤后的凭证列表 */
    var cachedCredentials: CredentialList? = null
        private set

    /**
     * 凭证列表数据类
     *
     * @property cmCredentials CM 凭证列表
     * @property localCredentials 本地设备凭证列表
     * @property damagedCredentials 损坏的凭证列表
     * @property otherCredentials 与本机凭证格式长度相同、但不属于本机的凭证列表
     * @property iosCredentials iOS 设备凭证列表
     */
    class CredentialList {
        /** CM 凭证列表 */
        val cmCredentials: MutableList<String> = mutableListOf()

        /** 本地设备凭证列表，当前设备创建的凭证 */
        val localCredentials: MutableList<String> = mutableListOf()

        /** 损坏的凭证列表 */
        val damagedCredentials: MutableList<String> = mutableListOf()

        /** 与本机凭证格式长度相同、但不属于本机的凭证列表 */
        val otherCredentials: MutableList<String> = mutableListOf()

        /** iOS 设备凭证列表 */
        val iosCredentials: MutableList<String> = mutableListOf()

        /**
         * 检查是否有可用凭证
         *
         * @return 如果有 CM 凭证且 isGoogleLoginAvailable 为真，或有未损坏的本地凭证，返回 true
         */
        fun hasUsableCredentials(): Boolean {
            // && binds tighter than ||, so CM ids count only when Google login is available, while
            // local ids count on their own. A local id counts only if it is not also listed as
            // damaged.
            return cmCredentials.isNotEmpty() && AppUtils.isGoogleLoginAvailable(app) ||
                    (localCredentials subtract damagedCredentials.toSet()).isNotEmpty()
        }
    }

    /**
     * 过滤和分类 PassKey 凭证
     *
     * 分类规则：
     * - 本地设备凭证：以本机 device id 开头且以包名后缀结尾
     * - 损坏凭证：本地凭证中 alias 不匹配或无法使用生物识别的
     * - 其他凭证：不以本机 device id 开头，但长度与本机凭证格式相同
     * - iOS 凭证：其余凭证中 isAndroid 为 false 的
     * - CM 凭证：其余凭证
     *
     * 判断逻辑：
     * - 本机凭证 ID 格式: [device_id]-[alias][包名后缀]
     *
     * @param credentialIds 凭证 ID 列表（(id, isAndroid) 对）
     * @return 分类后的 CredentialList
     */
    fun filterCredentials(credentialIds: List<Pair<String, Boolean>>): CredentialList {
        val deviceId = MyDeviceID.get(app)
        val credentials = CredentialList()
        for (pair in credentialIds) {
            val id = pair.first
            var decoded: String
            try {
                // A failed decode falls back to the raw id, so the prefix and suffix checks below
                // then run on the undecoded string.
                decoded = String(Base64Utils.decode(id))
            } catch (e: Exception) {
                LogUtils.logErrorWithTag("PassKey", "$id: ${e.message}")
                decoded = id
            }
            if (!decoded.startsWith(deviceId)) {
                // 不以本机 device id 开头：按长度及平台标记分类
                val cmKeyLength = deviceId.length + getPackageSuffix().length + BiometricUtil.getAlias().length + 1
                // The length test runs before the platform flag, so an id of this length is never
                // counted as iOS or CM.
                if (decoded.length == cmKeyLength) {
                    credentials.otherCredentials.add(id)
                } else if (!pair.second) {
                    credentials.iosCredentials.add(id)
                } else {
                    credentials.cmCredentials.add(id)
                }
            } else if (!decoded.endsWith(getPackageSuffix())) {
                // 其他应用创建
                LogUtils.logErrorWithTag("PassKey", "Got another pkg's pass key")
            } else {
                // 保存本地 passkey
                credentials.localCredentials.add(id)
                // The id stays in the local list even when damaged. hasUsableCredentials then
                // excludes it by subtracting the damaged list.
                if (!decoded.endsWith("-${BiometricUtil.getAlias()}${getPackageSuffix()}") || !AppUtils.canUseBiometric) {
                    // 本地凭证不可用
                    LogUtils.logErrorWithTag("PassKey", "Got local passkey, but damaged!")
                    credentials.damagedCredentials.add(id)
                }
            }
        }
        // The cache is replaced on every call and cleared to null when nothing is usable.
        cachedCredentials = if (credentials.hasUsableCredentials()) credentials else null
        LogUtils.logInfoWithTag("PassKey",
            "Got passkey list, cm: ${credentials.cmCredentials.size}, " +
                    "local: ${credentials.localCredentials.size}, " +
                    "others: ${credentials.otherCredentials.size}, " +
                    "iOS: ${credentials.iosCredentials.size}")
        return credentials
    }

    /**
     * 获取包名后缀
     *
     * 用作凭证 ID 的后缀
     *
     * @return 后缀字符串（"-2" 或 "-1"）
     */
    fun getPackageSuffix(): String = if (CommonUtils.isFlagDisabled()) "-2" else "-1"

    /**
     * 获取 APK 签名的哈希值
     *
     * @return "android:apk-key-hash:" 加签名 SHA-256 哈希的 Base64 编码
     */
    fun getApkKeyHash(): String {
        val pInfo = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SIGNATURES)
        // Only the first signature is hashed.
        val keyHashBytes = MD5Util.sha256(pInfo.signatures[0].toByteArray())
        return "android:apk-key-hash:${Base64Utils.encode(keyHashBytes)}"
    }

    /**
     * 获取 Google Play Services 可用性状态
     *
     * @param context 上下文
     * @return Google Play Services 状态码
     */
    fun getPlayServicesStatus(context: Context) : Int {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
    }

    /**
     * 生成认证数据
     *
     * 格式: sha256(rpId) (32 bytes) + flag (1 byte) + counter (4 bytes)
     *
     * @param rpId Relying Party ID
     * @return 生成的认证数据
     */
    fun buildAuthData(rpId: String) : ByteArray {
        val hash = MD5Util.sha256(rpId.toByteArray())
        // putInt writes big-endian, so the buffer ends with counter bytes 00 00 00 01. Flag 0x05
        // sets the user-present (0x01) and user-verified (0x04) bits.
        val buffer = ByteBuffer.allocate(37) // 32 + 1 + 4
        buffer.put(hash)    // sha256 hash
        buffer.put(0x05) // flag
        buffer.putInt(0x01) // counter
        return buffer.array();
    }

    /**
     * 生成认证器数据
     *
     * 格式: sha256(rpId) + flag + counter + aaguid + credentialIdLength + credentialId + publicKey
     *
     * @param rpId Relying Party ID
     * @param credentialId 凭证 ID
     * @return 生成的认证器数据
     */
    fun buildAttestationData(rpId: String, credentialId: ByteArray) : ByteArray {
        val hash = MD5Util.sha256(rpId.toByteArray())
        // 0x45 = 0x01 | 0x04 | 0x40, where 0x40 marks attested credential data (aaguid, id, key)
        // as present.
        val flag = byteArrayOf(0x45) // UP + UV + AT
        val counter = byteArrayOf(0x00, 0x00, 0x00, 0x00) // 0
        val aaguid = ByteArray(16) { 0x00 }
        // The length is two bytes, big-endian, and only the low 16 bits are kept. For example, 300
        // bytes gives 0x01 0x2C.
        val credentialIdLength = byteArrayOf((credentialId.size shr 8).toByte(), credentialId.size.toByte())
        val coseKey = encodeCoseKey(BiometricUtil.getPublicKey())
        return hash + flag + counter + aaguid + credentialIdLength + credentialId + coseKey
    }

    /**
     * 编码 COSE 公钥
     *
     * 编码为 CBOR 格式: {1: 2, 3: -7, -1: 1, -2: x, -3: y}
     *
     * @param key EC 公钥
     * @return CBOR 编码的公钥数据
     */
    private fun encodeCoseKey(key: PublicKey) : ByteArray {
        // CBOR encode：{1: 2, 3: -7, -1: 1, -2: x, -3: y}
        val ecPublicKey = key as ECPublicKey
        // BigInteger.toByteArray can return 33 bytes (a leading sign 0x00) or fewer than 32. P-256
        // coordinates must be exactly 32 bytes.
        val x = ecPublicKey.w.affineX.toByteArray().leftPad(32)
        val y = ecPublicKey.w.affineY.toByteArray().leftPad(32)
        val byteArrayOutputStream = ByteArrayOutputStream()
        try {
            val cbor = CborEncoder(byteArrayOutputStream)
            // COSE labels: 1 kty = 2 (EC2), 3 alg = -7 (ES256), -1 crv = 1 (P-256), -2 x, -3 y.
            cbor.encode(CborBuilder()
                .addMap().put(1, 2)
                .put(3,-7)
                .put(-1, 1)
                .put(-2, x)
                .put(-3, y)
                .end().build())
        } catch (e: Exception) {
            // On failure, the bytes written so far are returned, possibly none.
            e.printStackTrace()
        }
        return byteArrayOutputStream.toByteArray()
    }

    /**
     * 字节数组左填充到指定长度
     *
     * 如果原数组长度小于目标长度，在左侧填充 0
     * 如果原数组长度大于目标长度，取最后 len 个字节
     *
     * @param len 目标长度
     * @return 填充后的字节数组
     */
    private fun ByteArray.leftPad(len: Int): ByteArray {
        val result = ByteArray(len)
        val start = len - this.size
        // For 33 bytes into 32, start = -1, so the copy begins at source index 1. For 31 bytes,
        // start = 1, so one zero byte leads.
        System.arraycopy(this, max(-start, 0), result, max(start, 0), min(this.size, len))
        return result
    }

    /**
     * 解析响应的 JSON 对象中的 allowCredentials 字段
     *
     * @param options 包含 allowCredentials 字段的 JSON 对象（可能是 allowCredentials 或 allow_credentials）
     * @return CredentialList 过滤后的凭证列表
     */
    fun parseAllowCredentials(options: JsonObject): CredentialList {
        // 尝试两种不同的字段名：allowCredentials 和 allow_credentials
        val allowCredentialsArray = options.getAsJsonArray("allowCredentials")
            ?: options.getAsJsonArray("allow_credentials")

        // A missing id becomes "", and a missing is_android defaults to true, so such entries are
        // never classed as iOS.
        return filterCredentials(allowCredentialsArray?.map {
            Pair(
                it.asJsonObject?.get("id")?.asString ?: "",
                it.asJsonObject?.get("is_android")?.asBoolean ?: true)
        } ?: listOf())
    }

    /**
     * 显示 PassKey 错误信息
     *
     * DEBUG 模式显示详细错误，生产环境显示通用提示
     *
     * @param act 当前 Activity
     * @param e 异常对象
     */
    fun showPassKeyError(act: BaseActivity, e: Exception) {
        val gmsCode = getPlayServicesStatus(act)
        var errorType = (e as? CreateCredentialException)?.type
        errorType = errorType ?: (e as? GetCredentialException)?.type ?: ""
        // The prefix is cut only when "TYPE_" appears after index 0.
        val typeSeparator = errorType.indexOf("TYPE_")
        if (typeSeparator > 0) {
            errorType = errorType.substring(typeSeparator)
        }
        // The detailed dialog is shown only when isDisabledFeature is true; otherwise a short
        // toast is shown.
        if (AppUtils.isDisabledFeature) {
            DialogUtils.showInfoDialog(act, "Show On Debug Only",
                "GMS Status: $gmsCode\n" +
                        "Type: $errorType\n" +
                        "Error msg: ${e.message}", null)
        } else {
            Toast.makeText(act,
                "${AppUtils.getStringRes(R.string.common_try_again)}\n" +
                        "code: $gmsCode, type: $errorType",
                Toast.LENGTH_SHORT).show()
        }
    }
}
