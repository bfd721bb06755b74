/*
 * Stand-in for libMyTestBusDll.so, the bus plug-in library that GuiderBus knows by name.
 * OnLoadBusDll logs what it got through android.util.Log (tag MyTestBusDll) and returns 1.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jint JNICALL Java_hw_Guider_GuiderBus_OnLoadBusDll(JNIEnv *env, jobject thiz, jint p1, jint p2, jint p3)
{
	char line[128];
	snprintf(line, sizeof(line), "OnLoadBusDll bus=%d srl=%d func=%d", p1, p2, p3);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID mi = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, mi, (*env)->NewStringUTF(env, "MyTestBusDll"), (*env)->NewStringUTF(env, line));
	return 1;
}
