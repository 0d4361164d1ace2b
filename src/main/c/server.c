/*
 * libserver: the packets ServerSender exchanges with the heater-link gateway
 * (cz.melleren.android.therminal.server.ServerSender, its five `external` functions).
 *
 * Key:   PBKDF2-HMAC-SHA256(password as UTF-8, salt "heater-link/packet/1", 10000 rounds) -> 32 bytes,
 *        made by initPassword and kept until the next call (no call yet: the key of "").
 * Seal:  AES-256-GCM, a random 12-byte IV, a 16-byte tag; the line's header word is the AAD.
 *        sealed = base64(IV | ciphertext | tag), standard alphabet with padding, no line breaks.
 *
 * Request, app -> gateway, one line:   "TH1Q " sealed "\n"
 *   plaintext (UTF-8): five fields separated by 0x1F (US), the text last:
 *     type       "I1" user data: a command text ("HEATER ON 30", "GET STATUS;GET GPSDATA", ...)
 *                "I0" data poll: no text (the gateway hands over what the unit sent)
 *                "P1" control: push registration, text = the FCM token (may be empty)
 *     timestamp  seconds since 1970, decimal (the gateway refuses one more than 5 minutes off)
 *     imei       the driver id (16 characters)
 *     nonce      "" or a nonce the gateway handed out (needed by commands that act on the car)
 *     text
 *   The packet ends with its '\n'; the app writes nothing after it until the reply has come.
 *
 * Reply, gateway -> app, one line:      "TH1R " sealed "\n"
 *   plaintext: seven fields separated by 0x1F, the text last:
 *     packetID     Response.TYPE ordinal: 1 I2 a unit text and more waiting, 2 I3 no more waiting
 *                  (with the last text, or none), 3 I4 command taken, 4 P2 control taken,
 *                  5 P3 refused (errorCode 101 nonce wrong or absent, 102 driver id unknown)
 *     timestamp    seconds; for a unit text the time the unit sent it
 *     errorCode, runtimeCode (100 = push registered), inactivity (seconds since the unit was heard)
 *     nonce        "" or a fresh nonce
 *     text         "" or one text of the unit
 *   The line "TH1R NV" (not sealed) says the gateway could not open the packet (another password,
 *   stale timestamp, malformed). processResponse turns it, and any line it cannot open, into
 *   packetID 0xFF (AES_NOT_VALID_PACKET) with empty text and nonce.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#include <openssl/evp.h>
#include <openssl/rand.h>

#define KEY_LEN 32
#define IV_LEN 12
#define TAG_LEN 16
#define SEP '\x1f'
#define REQUEST_HEADER "TH1Q"
#define REPLY_HEADER "TH1R"
#define SALT "heater-link/packet/1"
#define ROUNDS 10000
#define NOT_VALID 0xFF

static unsigned char key[KEY_LEN];
static int key_ready;
static pthread_mutex_t key_lock = PTHREAD_MUTEX_INITIALIZER;

static void derive_key(const char *password, size_t len) {
    unsigned char derived[KEY_LEN];
    PKCS5_PBKDF2_HMAC(password, (int) len, (const unsigned char *) SALT, (int) strlen(SALT),
                      ROUNDS, EVP_sha256(), KEY_LEN, derived);
    pthread_mutex_lock(&key_lock);
    memcpy(key, derived, KEY_LEN);
    key_ready = 1;
    pthread_mutex_unlock(&key_lock);
}

static void current_key(unsigned char out[KEY_LEN]) {
    pthread_mutex_lock(&key_lock);
    int ready = key_ready;
    pthread_mutex_unlock(&key_lock);
    if (!ready) {
        derive_key("", 0);
    }
    pthread_mutex_lock(&key_lock);
    memcpy(out, key, KEY_LEN);
    pthread_mutex_unlock(&key_lock);
}

/* The string's UTF-8 bytes (String.getBytes("UTF-8")), NUL-terminated; NULL gives "". Free the result. */
static char *utf8_of(JNIEnv *env, jstring s, size_t *len) {
    char *out;
    *len = 0;
    if (s == NULL) {
        return calloc(1, 1);
    }
    jclass string_class = (*env)->GetObjectClass(env, s);
    jmethodID get_bytes = (*env)->GetMethodID(env, string_class, "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray bytes = (jbyteArray) (*env)->CallObjectMethod(env, s, get_bytes, (*env)->NewStringUTF(env, "UTF-8"));
    if (bytes == NULL || (*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return calloc(1, 1);
    }
    *len = (size_t) (*env)->GetArrayLength(env, bytes);
    out = malloc(*len + 1);
    (*env)->GetByteArrayRegion(env, bytes, 0, (jsize) *len, (jbyte *) out);
    out[*len] = '\0';
    return out;
}

/* new String(bytes, "UTF-8") */
static jstring string_of(JNIEnv *env, const char *bytes, size_t len) {
    jbyteArray array = (*env)->NewByteArray(env, (jsize) len);
    (*env)->SetByteArrayRegion(env, array, 0, (jsize) len, (const jbyte *) bytes);
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    jmethodID init = (*env)->GetMethodID(env, string_class, "<init>", "([BLjava/lang/String;)V");
    return (jstring) (*env)->NewObject(env, string_class, init, array, (*env)->NewStringUTF(env, "UTF-8"));
}

/* A separator inside a field that is not the last one would shift the fields: it becomes '?'. */
static void mask_separators(char *field) {
    for (; *field; field++) {
        if (*field == SEP || *field == '\n' || *field == '\r') {
            *field = '?';
        }
    }
}

/* header " " base64(IV | ciphertext | tag) "\n", or NULL. Free the result. */
static char *seal(const char *header, const unsigned char *plain, size_t len) {
    unsigned char k[KEY_LEN];
    unsigned char *raw = malloc(IV_LEN + len + TAG_LEN);
    char *line = NULL;
    int out_len = 0, final_len = 0;
    EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();

    current_key(k);
    if (ctx != NULL && RAND_bytes(raw, IV_LEN) == 1
        && EVP_EncryptInit_ex(ctx, EVP_aes_256_gcm(), NULL, NULL, NULL) == 1
        && EVP_CIPHER_CTX_ctrl(ctx, EVP_CTRL_GCM_SET_IVLEN, IV_LEN, NULL) == 1
        && EVP_EncryptInit_ex(ctx, NULL, NULL, k, raw) == 1
        && EVP_EncryptUpdate(ctx, NULL, &out_len, (const unsigned char *) header, (int) strlen(header)) == 1
        && EVP_EncryptUpdate(ctx, raw + IV_LEN, &out_len, plain, (int) len) == 1
        && EVP_EncryptFinal_ex(ctx, raw + IV_LEN + out_len, &final_len) == 1
        && EVP_CIPHER_CTX_ctrl(ctx, EVP_CTRL_GCM_GET_TAG, TAG_LEN, raw + IV_LEN + out_len + final_len) == 1) {
        size_t raw_len = IV_LEN + (size_t) out_len + (size_t) final_len + TAG_LEN;
        size_t header_len = strlen(header);
        line = malloc(header_len + 1 + 4 * ((raw_len + 2) / 3) + 2);
        memcpy(line, header, header_len);
        line[header_len] = ' ';
        int b64_len = EVP_EncodeBlock((unsigned char *) line + header_len + 1, raw, (int) raw_len);
        strcpy(line + header_len + 1 + b64_len, "\n");
    }
    EVP_CIPHER_CTX_free(ctx);
    OPENSSL_cleanse(k, KEY_LEN);
    free(raw);
    return line;
}

/* The plaintext of a line "header base64", NUL-terminated, or NULL when it does not open. Free the result. */
static char *open_sealed(const char *header, const char *line, size_t *len) {
    unsigned char k[KEY_LEN];
    size_t header_len = strlen(header);
    size_t b64_len;
    unsigned char *raw;
    char *plain = NULL;
    int raw_len, out_len = 0, final_len = 0;
    EVP_CIPHER_CTX *ctx;

    if (strncmp(line, header, header_len) != 0 || line[header_len] != ' ') {
        return NULL;
    }
    line += header_len + 1;
    b64_len = strlen(line);
    while (b64_len > 0 && (line[b64_len - 1] == '\r' || line[b64_len - 1] == '\n' || line[b64_len - 1] == ' ')) {
        b64_len--;
    }
    if (b64_len == 0 || b64_len % 4 != 0) {
        return NULL;
    }
    raw = malloc(b64_len / 4 * 3);
    raw_len = EVP_DecodeBlock(raw, (const unsigned char *) line, (int) b64_len);
    if (raw_len >= 0) {
        raw_len -= (line[b64_len - 1] == '=') + (line[b64_len - 2] == '=');   /* DecodeBlock counts the padding */
    }
    if (raw_len < IV_LEN + TAG_LEN) {
        free(raw);
        return NULL;
    }
    current_key(k);
    plain = malloc((size_t) raw_len - IV_LEN - TAG_LEN + 1);
    ctx = EVP_CIPHER_CTX_new();
    if (ctx == NULL
        || EVP_DecryptInit_ex(ctx, EVP_aes_256_gcm(), NULL, NULL, NULL) != 1
        || EVP_CIPHER_CTX_ctrl(ctx, EVP_CTRL_GCM_SET_IVLEN, IV_LEN, NULL) != 1
        || EVP_DecryptInit_ex(ctx, NULL, NULL, k, raw) != 1
        || EVP_DecryptUpdate(ctx, NULL, &out_len, (const unsigned char *) header, (int) header_len) != 1
        || EVP_DecryptUpdate(ctx, (unsigned char *) plain, &out_len, raw + IV_LEN, raw_len - IV_LEN - TAG_LEN) != 1
        || EVP_CIPHER_CTX_ctrl(ctx, EVP_CTRL_GCM_SET_TAG, TAG_LEN, raw + raw_len - TAG_LEN) != 1
        || EVP_DecryptFinal_ex(ctx, (unsigned char *) plain + out_len, &final_len) != 1) {
        free(plain);
        plain = NULL;
    } else {
        *len = (size_t) (out_len + final_len);
        plain[*len] = '\0';
    }
    EVP_CIPHER_CTX_free(ctx);
    OPENSSL_cleanse(k, KEY_LEN);
    free(raw);
    return plain;
}

/* A sealed request packet; never NULL (a packet that could not be sealed is one the gateway refuses). */
static jstring request(JNIEnv *env, const char *type, jstring imei, jstring nonce, jstring text) {
    size_t imei_len, nonce_len, text_len;
    char *imei_bytes = utf8_of(env, imei, &imei_len);
    char *nonce_bytes = utf8_of(env, nonce, &nonce_len);
    char *text_bytes = utf8_of(env, text, &text_len);
    size_t size = strlen(type) + 64 + imei_len + nonce_len + text_len;
    char *plain = malloc(size);
    char *line;
    jstring result;

    mask_separators(imei_bytes);
    mask_separators(nonce_bytes);
    int head = snprintf(plain, size, "%s%c%lld%c%s%c%s%c", type, SEP, (long long) time(NULL), SEP,
                        imei_bytes, SEP, nonce_bytes, SEP);
    memcpy(plain + head, text_bytes, text_len);
    line = seal(REQUEST_HEADER, (const unsigned char *) plain, (size_t) head + text_len);
    result = line != NULL ? string_of(env, line, strlen(line)) : (*env)->NewStringUTF(env, REQUEST_HEADER " NV\n");
    OPENSSL_cleanse(plain, size);
    free(plain);
    free(line);
    free(imei_bytes);
    free(nonce_bytes);
    free(text_bytes);
    return result;
}

JNIEXPORT void JNICALL
Java_cz_melleren_android_therminal_server_ServerSender_initPassword(JNIEnv *env, jobject this, jstring password) {
    size_t len;
    char *bytes = utf8_of(env, password, &len);
    derive_key(bytes, len);
    OPENSSL_cleanse(bytes, len);
    free(bytes);
}

JNIEXPORT jstring JNICALL
Java_cz_melleren_android_therminal_server_ServerSender_getPacket(JNIEnv *env, jobject this, jstring text,
                                                                  jstring nonce, jstring imei) {
    return request(env, "I1", imei, nonce, text);
}

JNIEXPORT jstring JNICALL
Java_cz_melleren_android_therminal_server_ServerSender_getUpdatePacket(JNIEnv *env, jobject this, jstring imei) {
    return request(env, "I0", imei, NULL, NULL);
}

JNIEXPORT jstring JNICALL
Java_cz_melleren_android_therminal_server_ServerSender_initPush(JNIEnv *env, jobject this, jstring imei, jstring token) {
    return request(env, "P1", imei, NULL, token);
}

/* Splits plain at the first `count - 1` separators into fields; the last field keeps the rest. */
static int split(char *plain, char **fields, int count) {
    int n = 0;
    fields[n++] = plain;
    while (n < count) {
        char *sep = strchr(fields[n - 1], SEP);
        if (sep == NULL) {
            return 0;
        }
        *sep = '\0';
        fields[n++] = sep + 1;
    }
    return 1;
}

static int number(const char *field, long long *value) {
    char *end;
    *value = strtoll(field, &end, 10);
    return *field != '\0' && *end == '\0';
}

JNIEXPORT jobject JNICALL
Java_cz_melleren_android_therminal_server_ServerSender_processResponse(JNIEnv *env, jobject this, jstring line) {
    long long packet_id = NOT_VALID, timestamp = (long long) time(NULL), error_code = 0, runtime_code = 0, inactivity = 0;
    const char *nonce = "", *text = "";
    size_t line_len, plain_len = 0;
    char *line_bytes = utf8_of(env, line, &line_len);
    char *plain = open_sealed(REPLY_HEADER, line_bytes, &plain_len);
    char *fields[7];

    if (plain != NULL && split(plain, fields, 7)
        && number(fields[0], &packet_id) && number(fields[1], &timestamp) && number(fields[2], &error_code)
        && number(fields[3], &runtime_code) && number(fields[4], &inactivity)) {
        nonce = fields[5];
        text = fields[6];
    } else {
        packet_id = NOT_VALID;
    }

    jclass response_class = (*env)->FindClass(env, "cz/melleren/android/therminal/server/Response");
    jobject response = NULL;
    if (response_class != NULL) {
        jmethodID init = (*env)->GetMethodID(env, response_class, "<init>",
                                             "(IJIILjava/lang/String;Ljava/lang/String;J)V");
        if (init != NULL) {
            jstring text_string = string_of(env, text, strlen(text));
            jstring nonce_string = string_of(env, nonce, strlen(nonce));
            response = (*env)->NewObject(env, response_class, init, (jint) packet_id, (jlong) timestamp,
                                         (jint) error_code, (jint) runtime_code, text_string, nonce_string,
                                         (jlong) inactivity);
        }
    }
    free(plain);
    free(line_bytes);
    return response;
}
