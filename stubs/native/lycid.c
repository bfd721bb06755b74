/*
 * Stand-in for liblycid.so, the card-id library behind com.dalvero.lycid.LyCID.
 * get_inand_cid copies the card CID (its first 32 bytes) from the file that LYCID_CID_FILE
 * names, else from /sys/block/mmcblk0/device/cid, and returns 1; 0 when there is none.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

JNIEXPORT jint JNICALL Java_com_dalvero_lycid_LyCID_get_1inand_1cid(JNIEnv *env, jobject thiz, jbyteArray cid)
{
	char buf[33];
	const char *path = getenv("LYCID_CID_FILE");
	FILE *f = fopen(path != NULL ? path : "/sys/block/mmcblk0/device/cid", "r");
	if (f == NULL) return 0;
	size_t n = fread(buf, 1, 32, f);
	fclose(f);
	if (n < 32) return 0;
	(*env)->SetByteArrayRegion(env, cid, 0, 32, (const jbyte *)buf);
	return 1;
}
