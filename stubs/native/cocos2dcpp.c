/*
 * Stand-in for the game's native side (libcocos2dcpp.so, the Cocos2d-x game), which can not be
 * had here. Each native method of StarWarsDefense prints, through the JVM's System.out, what the
 * game would do.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *text) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jclass printStream = (*env)->GetObjectClass(env, out);
    jmethodID println = (*env)->GetMethodID(env, printStream, "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_com_fendaria_AircraftTower_StarWarsDefense_InitData(JNIEnv *env, jobject game) {
    say(env, "[game] InitData: game data loaded");
}

JNIEXPORT void JNICALL Java_com_fendaria_AircraftTower_StarWarsDefense_BuySoundOn(JNIEnv *env, jobject game) {
    say(env, "[game] BuySoundOn: sound on");
}

JNIEXPORT void JNICALL Java_com_fendaria_AircraftTower_StarWarsDefense_BuySoundOff(JNIEnv *env, jobject game) {
    say(env, "[game] BuySoundOff: sound off");
}

JNIEXPORT void JNICALL Java_com_fendaria_AircraftTower_StarWarsDefense_BuyShowMoreGame(JNIEnv *env, jobject game) {
    say(env, "[game] BuyShowMoreGame: more games button shown");
}

JNIEXPORT void JNICALL Java_com_fendaria_AircraftTower_StarWarsDefense_BuySuccessCall(JNIEnv *env, jobject game, jint tag) {
    char text[96];
    snprintf(text, sizeof text, "[game] BuySuccessCall: purchase %d delivered", (int) tag);
    say(env, text);
}

JNIEXPORT void JNICALL Java_com_fendaria_AircraftTower_StarWarsDefense_BuySuccessCallStore(JNIEnv *env, jobject game, jint tag) {
    char text[96];
    snprintf(text, sizeof text, "[game] BuySuccessCallStore: store purchase %d delivered", (int) tag);
    say(env, text);
}
