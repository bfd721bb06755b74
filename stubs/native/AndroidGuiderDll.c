/*
 * Stand-in for libAndroidGuiderDll.so, the native navigation engine, which is not here.
 * It holds just the native methods that the Java side calls, logs every call through
 * android.util.Log (tag AndroidGuiderDll), and does the little an engine must do for the
 * Java side to run: find the map folder, decode the map folder's images through
 * Java_BmpDecodeArray, size the map, paint a plain frame on each timer tick and play a tone.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdarg.h>
#include <strings.h>
#include <dirent.h>
#include <unistd.h>
#include <sys/stat.h>

#define MAX_BUF 16
#define PROMPT_BYTES 16000	/* one prompt: 0.5 s of 16 kHz mono 16-bit */

static unsigned char *g_buf[MAX_BUF];	/* engine buffers, numbered 1..MAX_BUF-1 */
static int g_len[MAX_BUF];
static unsigned char *g_bmp = NULL;	/* last 24-bit BMP made by AndroidPix8888ToBmp24C */
static jobject g_guider, g_bus, g_view, g_appIntf;
static jshortArray g_pix = NULL;
static int g_w = 0, g_h = 0, g_frame = 0, g_touchX = -1, g_touchY = -1, g_wavePos = 0;

static void glog(JNIEnv *env, const char *fmt, ...)
{
	char line[1024];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(line, sizeof(line), fmt, ap);
	va_end(ap);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID mi = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, "AndroidGuiderDll");
	jstring msg = (*env)->NewStringUTF(env, line);
	(*env)->CallStaticIntMethod(env, log, mi, tag, msg);
	(*env)->DeleteLocalRef(env, tag);
	(*env)->DeleteLocalRef(env, msg);
	(*env)->DeleteLocalRef(env, log);
}

static jobject keep(JNIEnv *env, jobject old, jobject obj)
{
	if (old != NULL) (*env)->DeleteGlobalRef(env, old);
	return obj != NULL ? (*env)->NewGlobalRef(env, obj) : NULL;
}

static int is_dir(const char *path)
{
	struct stat st;
	return stat(path, &st) == 0 && S_ISDIR(st.st_mode);
}

JNIEXPORT jint JNICALL Java_hw_Guider_HWGuider_AndroidFindGuiderDir(JNIEnv *env, jobject thiz, jstring jRoot, jstring jGuider)
{
	const char *root = (*env)->GetStringUTFChars(env, jRoot, NULL);
	const char *guider = (*env)->GetStringUTFChars(env, jGuider, NULL);
	char path[4096];
	int found = 0;
	DIR *dir = opendir(root);
	struct dirent *de;
	while (dir != NULL && (de = readdir(dir)) != NULL) {
		if (de->d_name[0] == '.') continue;
		snprintf(path, sizeof(path), "%s%s%s", root, de->d_name, guider);
		if (!is_dir(path)) continue;
		if (found++ == 0) {
			jclass cls = (*env)->GetObjectClass(env, thiz);
			jmethodID cb = (*env)->GetMethodID(env, cls, "AndroidFindGuiderDir_CallBack", "(Ljava/lang/String;Ljava/lang/String;)I");
			jstring jPath = (*env)->NewStringUTF(env, path);
			(*env)->CallIntMethod(env, thiz, cb, jPath, NULL);
		}
	}
	if (dir != NULL) closedir(dir);
	glog(env, "AndroidFindGuiderDir root=%s guider=%s found=%d", root, guider, found);
	(*env)->ReleaseStringUTFChars(env, jRoot, root);
	(*env)->ReleaseStringUTFChars(env, jGuider, guider);
	return found;
}

static int new_buf(const char *file)
{
	int n;
	for (n = 1; n < MAX_BUF && g_buf[n] != NULL; n++) ;
	FILE *f = fopen(file, "rb");
	if (n >= MAX_BUF || f == NULL) { if (f) fclose(f); return 0; }
	fseek(f, 0, SEEK_END);
	long len = ftell(f);
	fseek(f, 0, SEEK_SET);
	g_buf[n] = malloc(len > 0 ? len : 1);
	g_len[n] = (int)fread(g_buf[n], 1, len, f);
	fclose(f);
	return n;
}

static void free_buf(int n)
{
	free(g_buf[n]);
	g_buf[n] = NULL;
	g_len[n] = 0;
}

static int is_image(const char *name)
{
	const char *dot = strrchr(name, '.');
	return dot != NULL && (!strcasecmp(dot, ".png") || !strcasecmp(dot, ".jpg") || !strcasecmp(dot, ".bmp"));
}

JNIEXPORT jint JNICALL Java_hw_Guider_HWGuider_AndroidGuiderInit(JNIEnv *env, jobject thiz, jobject bus, jobject view,
		jobject appIntf, jstring jPath, jint w, jint h)
{
	const char *path = (*env)->GetStringUTFChars(env, jPath, NULL);
	char file[4096];
	if (!is_dir(path)) {
		glog(env, "AndroidGuiderInit path=%s is no folder: -1", path);
		(*env)->ReleaseStringUTFChars(env, jPath, path);
		return -1;
	}
	glog(env, "AndroidGuiderInit path=%s w=%d h=%d", path, w, h);
	g_guider = keep(env, g_guider, thiz);
	g_bus = keep(env, g_bus, bus);
	g_view = keep(env, g_view, view);
	g_appIntf = keep(env, g_appIntf, appIntf);
	jclass cls = (*env)->GetObjectClass(env, thiz);
	jmethodID decode = (*env)->GetMethodID(env, cls, "Java_BmpDecodeArray", "(III)I");
	DIR *dir = opendir(path);
	struct dirent *de;
	while (dir != NULL && (de = readdir(dir)) != NULL) {
		if (!is_image(de->d_name)) continue;
		snprintf(file, sizeof(file), "%s/%s", path, de->d_name);
		int n = new_buf(file);
		if (n == 0) continue;
		jint bmp = (*env)->CallIntMethod(env, thiz, decode, n, 0, g_len[n]);
		glog(env, "decoded %s: %d file bytes, bmp %d bytes", de->d_name, g_len[n], bmp);
		free_buf(n);
	}
	if (dir != NULL) closedir(dir);
	(*env)->ReleaseStringUTFChars(env, jPath, path);
	g_w = w;
	g_h = h;
	jmethodID rect = (*env)->GetMethodID(env, cls, "SetMapRect", "(IIIII)V");
	(*env)->CallVoidMethod(env, thiz, rect, 0, 0, 0, w, h);
	return 0;
}

JNIEXPORT jint JNICALL Java_hw_Guider_HWGuider_SetPixBuf(JNIEnv *env, jobject thiz, jshortArray pix)
{
	g_pix = keep(env, g_pix, pix);
	glog(env, "SetPixBuf len=%d", pix != NULL ? (*env)->GetArrayLength(env, pix) : 0);
	return 0;
}

JNIEXPORT void JNICALL Java_hw_Guider_HWGuider_AndroidGuiderOnTimer(JNIEnv *env, jobject thiz, jint iTime)
{
	if (g_pix == NULL || g_guider == NULL || (*env)->GetArrayLength(env, g_pix) < g_w * g_h) {
		glog(env, "AndroidGuiderOnTimer t=%d no map", iTime);
		return;
	}
	jshort *pix = (*env)->GetShortArrayElements(env, g_pix, NULL);
	int x, y;
	for (y = 0; y < g_h; y++)
		for (x = 0; x < g_w; x++) {
			/* RGB_565: a light green ground, a red 9x9 mark at the last touch */
			int mark = g_touchX >= 0 && abs(x - g_touchX) <= 4 && abs(y - g_touchY) <= 4;
			pix[y * g_w + x] = (jshort)(mark ? 0xF800 : 0xAFF5);
		}
	(*env)->ReleaseShortArrayElements(env, g_pix, pix, 0);
	g_frame++;
	glog(env, "AndroidGuiderOnTimer t=%d frame=%d %dx%d mark=%d,%d", iTime, g_frame, g_w, g_h, g_touchX, g_touchY);
	jclass cls = (*env)->GetObjectClass(env, g_guider);
	jmethodID show = (*env)->GetMethodID(env, cls, "SetViewState", "(IIIIII)V");
	(*env)->CallVoidMethod(env, g_guider, show, g_w, g_h, g_w, g_h, 0, 0);
}

JNIEXPORT void JNICALL Java_hw_Guider_HWGuider_AndroidGuiderOnGPS(JNIEnv *env, jobject thiz, jobject gps)
{
	glog(env, "AndroidGuiderOnGPS");
}

JNIEXPORT void JNICALL Java_hw_Guider_HWGuider_AndroidGuiderOnMouseAction(JNIEnv *env, jobject thiz, jint action, jint nStatus,
		jint x0, jint y0, jint x1, jint y1, jint x2, jint y2)
{
	if (action == 0 || action == 2) {
		g_touchX = x0;
		g_touchY = y0;
	}
	glog(env, "AndroidGuiderOnMouseAction action=%d n=%d %d,%d %d,%d %d,%d", action, nStatus, x0, y0, x1, y1, x2, y2);
}

JNIEXPORT jint JNICALL Java_hw_Guider_HWGuider_AndroidGuiderOnKeyEvent(JNIEnv *env, jobject thiz, jint p1, jint key, jint p3, jint p4)
{
	glog(env, "AndroidGuiderOnKeyEvent key=%d", key);
	return 0;
}

JNIEXPORT jint JNICALL Java_hw_Guider_HWGuider_OnJniKeyDown(JNIEnv *env, jobject thiz, jint keyCode)
{
	glog(env, "OnJniKeyDown keyCode=%d", keyCode);
	return 0;
}

JNIEXPORT void JNICALL Java_hw_Guider_HWGuider_AndroidGuiderSleep(JNIEnv *env, jobject thiz, jint ms)
{
	glog(env, "AndroidGuiderSleep %d", ms);
	usleep(ms * 1000);
}

JNIEXPORT jint JNICALL Java_hw_Guider_HWGuider_AndroidSetByteArrayFromByteBuf(JNIEnv *env, jobject thiz, jbyteArray arr,
		jint byteBuf, jint nSize)
{
	int n = 0;
	if (byteBuf > 0 && byteBuf < MAX_BUF && g_buf[byteBuf] != NULL) {
		n = nSize < g_len[byteBuf] ? nSize : g_len[byteBuf];
		if (n > (*env)->GetArrayLength(env, arr)) n = (*env)->GetArrayLength(env, arr);
		(*env)->SetByteArrayRegion(env, arr, 0, n, (const jbyte *)g_buf[byteBuf]);
	}
	glog(env, "AndroidSetByteArrayFromByteBuf buf=%d size=%d copied=%d", byteBuf, nSize, n);
	return n;
}

static void put32(unsigned char *p, int v)
{
	p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24;
}

JNIEXPORT jint JNICALL Java_hw_Guider_HWGuider_AndroidPix8888ToBmp24C(JNIEnv *env, jobject thiz, jintArray jPix, jint w, jint h)
{
	int row = (w * 3 + 3) & ~3, size = 54 + row * h, x, y;
	jint *pix = (*env)->GetIntArrayElements(env, jPix, NULL);
	free(g_bmp);
	g_bmp = calloc(size, 1);
	g_bmp[0] = 'B'; g_bmp[1] = 'M';
	put32(g_bmp + 2, size);
	put32(g_bmp + 10, 54);
	put32(g_bmp + 14, 40);
	put32(g_bmp + 18, w);
	put32(g_bmp + 22, h);
	g_bmp[26] = 1;
	g_bmp[28] = 24;
	put32(g_bmp + 34, row * h);
	for (y = 0; y < h; y++)
		for (x = 0; x < w; x++) {
			unsigned int argb = (unsigned int)pix[y * w + x];
			unsigned char *p = g_bmp + 54 + (h - 1 - y) * row + x * 3;
			p[0] = argb; p[1] = argb >> 8; p[2] = argb >> 16;
		}
	glog(env, "AndroidPix8888ToBmp24C %dx%d first=%08x bmp=%d", w, h, w * h > 0 ? (unsigned int)pix[0] : 0, size);
	(*env)->ReleaseIntArrayElements(env, jPix, pix, JNI_ABORT);
	return size;
}

JNIEXPORT jint JNICALL Java_hw_Guider_HWGuider_AndroidWriteWaveData(JNIEnv *env, jobject thiz, jint iAT, jint iSize, jbyteArray data)
{
	if (g_wavePos >= PROMPT_BYTES) {
		g_wavePos = 0;
		glog(env, "AndroidWriteWaveData at=%d prompt done: 0", iAT);
		return 0;
	}
	int n = iSize, i;
	if (n > (*env)->GetArrayLength(env, data)) n = (*env)->GetArrayLength(env, data);
	if (n > PROMPT_BYTES - g_wavePos) n = PROMPT_BYTES - g_wavePos;
	n &= ~1;
	jbyte *p = (*env)->GetByteArrayElements(env, data, NULL);
	for (i = 0; i < n; i += 2) {
		/* a 500 Hz square tone: 32 samples a period at 16 kHz */
		short s = ((g_wavePos + i) / 2 % 32) < 16 ? 8000 : -8000;
		p[i] = (jbyte)(s & 0xff);
		p[i + 1] = (jbyte)(s >> 8);
	}
	(*env)->ReleaseByteArrayElements(env, data, p, 0);
	g_wavePos += n;
	glog(env, "AndroidWriteWaveData at=%d size=%d wrote=%d", iAT, iSize, n);
	return n;
}

static void log_str(JNIEnv *env, jstring s, char *out, int size)
{
	const char *c;
	if (s == NULL) { snprintf(out, size, "null"); return; }
	c = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(out, size, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT jint JNICALL Java_hw_Guider_HWGuider_Android_1Jni_1On_1BT_1MsgA(JNIEnv *env, jobject thiz, jint p1, jint p2, jint p3,
		jint p4, jint p5, jint p6, jstring sMac, jstring sName, jstring sAddCode, jint iLen, jbyteArray msg)
{
	char a[256], b[256], c[256];
	log_str(env, sMac, a, sizeof(a));
	log_str(env, sName, b, sizeof(b));
	log_str(env, sAddCode, c, sizeof(c));
	glog(env, "Android_Jni_On_BT_MsgA type=%d srl=%d para=%d idx=%d %d %d s1=%s s2=%s s3=%s len=%d buf=%d", p1, p2, p3, p4,
		p5, p6, a, b, c, iLen, msg != NULL ? (*env)->GetArrayLength(env, msg) : -1);
	return 0;
}

JNIEXPORT jint JNICALL Java_hw_Guider_HWGuider_Android_1Jni_1On_1Receive_1MsgB(JNIEnv *env, jobject thiz, jint iMsg)
{
	glog(env, "Android_Jni_On_Receive_MsgB srl=%d", iMsg);
	return 1;
}

JNIEXPORT jint JNICALL Java_hw_Guider_GuiderOprt_1InfA_OnJava_1Input_1Finish(JNIEnv *env, jobject thiz, jint iType, jint iP1,
		jint iP2, jbyteArray bInput, jint iLen)
{
	char hex[1024];
	int i, n = bInput != NULL ? (*env)->GetArrayLength(env, bInput) : 0;
	jbyte *p = n > 0 ? (*env)->GetByteArrayElements(env, bInput, NULL) : NULL;
	hex[0] = 0;
	for (i = 0; i < iLen && i < n && i < 500; i++)
		sprintf(hex + 2 * i, "%02x", (unsigned char)p[i]);
	if (p != NULL) (*env)->ReleaseByteArrayElements(env, bInput, p, JNI_ABORT);
	glog(env, "OnJava_Input_Finish type=%d len=%d gbk=%s", iType, iLen, hex);
	return 0;
}
