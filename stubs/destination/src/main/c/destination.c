/* Stand-in for the destination wrapper library (outside code): each native method of the job
   server child's ProcessingSubsystemHost hands its call, without the trace context, to the static
   method of the same purpose in the Java class com.torvevia.js.destination.Destinations. */
#include <jni.h>

#define HOST(name) Java_com_torvevia_js_child_ProcessingSubsystemHost_##name

static jclass destinations(JNIEnv *env, const char *name, const char *signature, jmethodID *method)
{
    jclass cls = (*env)->FindClass(env, "com/torvevia/js/destination/Destinations");
    *method = cls == NULL ? NULL : (*env)->GetStaticMethodID(env, cls, name, signature);
    return *method == NULL ? NULL : cls;
}

JNIEXPORT jint JNICALL HOST(initializeDestinations)(JNIEnv *env, jclass host, jobject trace,
    jstring commandLine, jstring jobServerName, jstring configUrl, jstring dllPath)
{
    jmethodID m;
    jclass cls = destinations(env, "initialize",
        "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", &m);
    return cls == NULL ? -2 : (*env)->CallStaticIntMethod(env, cls, m, commandLine, jobServerName, configUrl, dllPath);
}

JNIEXPORT jint JNICALL HOST(uninitializeDestinations)(JNIEnv *env, jclass host, jobject trace)
{
    jmethodID m;
    jclass cls = destinations(env, "uninitialize", "()I", &m);
    return cls == NULL ? -2 : (*env)->CallStaticIntMethod(env, cls, m);
}

JNIEXPORT jboolean JNICALL HOST(deliverFilesToDestination)(JNIEnv *env, jobject host, jobject trace,
    jboolean deliverFiles, jstring runJobInfo, jobject resourceId, jobject substitution, jobject extraAuditInfo)
{
    jmethodID m;
    jclass cls = destinations(env, "deliverFiles", "(ZLjava/lang/String;Ljava/nio/IntBuffer;"
        "Ljava/lang/StringBuffer;Ljava/lang/StringBuffer;)Z", &m);
    return cls == NULL ? JNI_FALSE : (*env)->CallStaticBooleanMethod(env, cls, m, deliverFiles, runJobInfo,
        resourceId, substitution, extraAuditInfo);
}

JNIEXPORT jboolean JNICALL HOST(deliverAlertNotification)(JNIEnv *env, jobject host, jobject trace,
    jstring body, jstring runJobInfo, jobject resourceId, jobject substitution)
{
    jmethodID m;
    jclass cls = destinations(env, "deliverAlert", "(Ljava/lang/String;Ljava/lang/String;"
        "Ljava/nio/IntBuffer;Ljava/lang/StringBuffer;)Z", &m);
    return cls == NULL ? JNI_FALSE : (*env)->CallStaticBooleanMethod(env, cls, m, body, runJobInfo,
        resourceId, substitution);
}

JNIEXPORT jboolean JNICALL HOST(deliverEmailNotification)(JNIEnv *env, jobject host, jobject trace,
    jboolean success, jstring runJobInfo, jobject destinationName, jobject resourceId, jobject substitution)
{
    jmethodID m;
    jclass cls = destinations(env, "deliverEmail", "(ZLjava/lang/String;Ljava/lang/StringBuffer;"
        "Ljava/nio/IntBuffer;Ljava/lang/StringBuffer;)Z", &m);
    return cls == NULL ? JNI_FALSE : (*env)->CallStaticBooleanMethod(env, cls, m, success, runJobInfo,
        destinationName, resourceId, substitution);
}
