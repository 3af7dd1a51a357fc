/*
 * Stand-in for the SDK's native recording engine (liblyrecorder.so), which is not here.
 * Recorder's 15 native methods as a plain state machine over Recorder's status constants:
 * init -> unstarted (1), start -> started (2), pause -> paused (3), resume -> started,
 * finish -> unstarted, destroy -> uninit (0). An operation out of its state fails with
 * ERR_STATE, which getErrno then gives. Frames and audio bytes are only counted; nothing is
 * encoded. Built by the pom with gcc into target/native.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define UNINIT 0
#define UNSTARTED 1
#define STARTED 2
#define PAUSED 3
#define ERR_STATE (-1)
#define MAX_PARAMS 32

static int state = UNINIT;
static int err = 0;
static long frames = 0;
static long audio_bytes = 0;
static char keys[MAX_PARAMS][64];
static char values[MAX_PARAMS][256];
static int param_count = 0;

/* moves to 'to' when the state is one of the two given ones, else fails */
static int move(int from1, int from2, int to)
{
	if (state != from1 && state != from2) {
		err = ERR_STATE;
		return ERR_STATE;
	}
	state = to;
	err = 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_Recorder_setParam(JNIEnv *env, jobject obj, jstring key, jstring value)
{
	if (key == NULL || value == NULL) {
		return -1;
	}
	const char *k = (*env)->GetStringUTFChars(env, key, NULL);
	const char *v = (*env)->GetStringUTFChars(env, value, NULL);
	int i = 0;
	while (i < param_count && strcmp(keys[i], k) != 0) {
		i++;
	}
	int ret = 0;
	if (i == MAX_PARAMS) {
		ret = -1;
	} else {
		if (i == param_count) {
			param_count++;
		}
		snprintf(keys[i], sizeof(keys[i]), "%s", k);
		snprintf(values[i], sizeof(values[i]), "%s", v);
	}
	(*env)->ReleaseStringUTFChars(env, key, k);
	(*env)->ReleaseStringUTFChars(env, value, v);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_Recorder_init(JNIEnv *env, jobject obj, jint maxduration, jint codec)
{
	int ret = move(UNINIT, UNINIT, UNSTARTED);
	if (ret == 0) {
		frames = 0;
		audio_bytes = 0;
	}
	return ret;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_Recorder_start(JNIEnv *env, jobject obj)
{
	return move(UNSTARTED, UNSTARTED, STARTED);
}

JNIEXPORT jint JNICALL Java_com_dordero_core_Recorder_pause(JNIEnv *env, jobject obj)
{
	return move(STARTED, STARTED, PAUSED);
}

JNIEXPORT jint JNICALL Java_com_dordero_core_Recorder_resume(JNIEnv *env, jobject obj)
{
	return move(PAUSED, PAUSED, STARTED);
}

JNIEXPORT jint JNICALL Java_com_dordero_core_Recorder_finish(JNIEnv *env, jobject obj)
{
	int ret = move(STARTED, PAUSED, UNSTARTED);
	if (ret == 0) {
		fprintf(stderr, "recording engine stand-in: finished with %ld frames, %ld audio bytes\n", frames, audio_bytes);
		frames = 0;
		audio_bytes = 0;
	}
	return ret;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_Recorder_destroy(JNIEnv *env, jobject obj)
{
	if (state == UNINIT) {
		err = ERR_STATE;
		return ERR_STATE;
	}
	state = UNINIT;
	err = 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_Recorder_getStatus(JNIEnv *env, jobject obj)
{
	return state;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_Recorder_getErrno(JNIEnv *env, jobject obj)
{
	return err;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_Recorder_support(JNIEnv *env, jobject obj)
{
	return 1;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_Recorder_supportUhd(JNIEnv *env, jobject obj)
{
	return 0;
}

/* frames and audio are taken while recording: started or paused */
static int recording(void)
{
	if (state != STARTED && state != PAUSED) {
		err = ERR_STATE;
		return 0;
	}
	return 1;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_Recorder_beginDraw(JNIEnv *env, jobject obj)
{
	return recording() ? 0 : ERR_STATE;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_Recorder_endDraw(JNIEnv *env, jobject obj)
{
	if (!recording()) {
		return ERR_STATE;
	}
	frames++;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_Recorder_captureFrame(JNIEnv *env, jobject obj, jint textureID)
{
	if (!recording()) {
		return ERR_STATE;
	}
	frames++;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_Recorder_writeAudioData(JNIEnv *env, jobject obj, jbyteArray buffer, jint length)
{
	if (!recording()) {
		return ERR_STATE;
	}
	if (buffer == NULL || length < 0 || length > (*env)->GetArrayLength(env, buffer)) {
		return -1;
	}
	audio_bytes += length;
	return length;
}
