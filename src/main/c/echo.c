/*
 * libEcho: the native TCP socket calls of com.socket.client.SocketClient.
 * connect gives a socket id above zero or throws; read gives the byte count, -1 at the end or on an
 * error; write sends the whole buffer and gives -1 when it could not, so the caller retries; close.
 */
#include <jni.h>
#include <string.h>
#include <unistd.h>
#include <errno.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/socket.h>

static void throwException(JNIEnv *env, const char *message) {
    jclass cls = (*env)->FindClass(env, "java/lang/Exception");
    if (cls != NULL) {
        (*env)->ThrowNew(env, cls, message);
    }
}

JNIEXPORT jint JNICALL
Java_com_socket_client_SocketClient_nativeConnectServer(JNIEnv *env, jclass clazz, jstring ip, jint port) {
    if (ip == NULL) {
        throwException(env, "ip is null");
        return -1;
    }
    const char *host = (*env)->GetStringUTFChars(env, ip, NULL);
    struct sockaddr_in addr;
    memset(&addr, 0, sizeof(addr));
    addr.sin_family = AF_INET;
    addr.sin_port = htons((unsigned short) port);
    int valid = inet_pton(AF_INET, host, &addr.sin_addr);
    (*env)->ReleaseStringUTFChars(env, ip, host);
    if (valid != 1) {
        throwException(env, "bad ip address");
        return -1;
    }
    int fd = socket(AF_INET, SOCK_STREAM, 0);
    if (fd < 0) {
        throwException(env, strerror(errno));
        return -1;
    }
    if (connect(fd, (struct sockaddr *) &addr, sizeof(addr)) != 0) {
        int err = errno;
        close(fd);
        throwException(env, strerror(err));
        return -1;
    }
    return fd;
}

JNIEXPORT jint JNICALL
Java_com_socket_client_SocketClient_nativeCloseSocket(JNIEnv *env, jclass clazz, jint socketid) {
    shutdown(socketid, SHUT_RDWR);
    return close(socketid);
}

JNIEXPORT jint JNICALL
Java_com_socket_client_SocketClient_nativeSocketRead(JNIEnv *env, jclass clazz, jint socketid, jbyteArray buf) {
    jsize capacity = (*env)->GetArrayLength(env, buf);
    jbyte *bytes = (*env)->GetByteArrayElements(env, buf, NULL);
    ssize_t n;
    do {
        n = recv(socketid, bytes, (size_t) capacity, 0);
    } while (n < 0 && errno == EINTR);
    (*env)->ReleaseByteArrayElements(env, buf, bytes, 0);
    return n <= 0 ? -1 : (jint) n;
}

JNIEXPORT jint JNICALL
Java_com_socket_client_SocketClient_nativeSocketWrite(JNIEnv *env, jclass clazz, jint socketid, jbyteArray buf, jint len) {
    jsize capacity = (*env)->GetArrayLength(env, buf);
    if (len < 0 || len > capacity) {
        return -1;
    }
    jbyte *bytes = (*env)->GetByteArrayElements(env, buf, NULL);
    jint sent = 0;
    while (sent < len) {
        ssize_t n = send(socketid, bytes + sent, (size_t) (len - sent), MSG_NOSIGNAL);
        if (n < 0 && errno == EINTR) {
            continue;
        }
        if (n <= 0) {
            sent = -1;
            break;
        }
        sent += (jint) n;
    }
    (*env)->ReleaseByteArrayElements(env, buf, bytes, JNI_ABORT);
    return sent;
}
