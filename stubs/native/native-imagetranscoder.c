/*
 * Stand-in for libnative-imagetranscoder.so, Fresco's JPEG transcoder library (SoLoader.loadLibrary
 * ("native-imagetranscoder") in com.facebook.imagepipeline.nativecode.NativeJpegTranscoderSoLoader), whose AAR carries
 * only Android builds of it. It implements, for real, the native methods of NativeJpegTranscoder: the JPEG read from
 * the stream is rotated (or flipped, as its EXIF orientation says), scaled by downscaleNumerator / 8 and written to the
 * other stream as a JPEG of the given quality. The image work is the platform's, called through JNI:
 * BitmapFactory.decodeStream, a Matrix, Bitmap.createBitmap and Bitmap.compress. Built with the JDK's jni.h.
 */
#include <jni.h>

/* rotates by degrees clockwise, then mirrors left to right if flip, and scales; the result goes out as a JPEG */
static void transcode(JNIEnv *env, jobject in, jobject out, jint degrees, jboolean flip, jint numerator, jint quality) {
    jclass factory = (*env)->FindClass(env, "android/graphics/BitmapFactory");
    jobject source = (*env)->CallStaticObjectMethod(env, factory, (*env)->GetStaticMethodID(env, factory,
            "decodeStream", "(Ljava/io/InputStream;)Landroid/graphics/Bitmap;"), in);
    if ((*env)->ExceptionCheck(env)) {
        return;
    }
    if (source == NULL) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), "the stream holds no picture to decode");
        return;
    }
    jclass bitmap = (*env)->FindClass(env, "android/graphics/Bitmap");
    jclass matrixClass = (*env)->FindClass(env, "android/graphics/Matrix");
    jobject matrix = (*env)->NewObject(env, matrixClass, (*env)->GetMethodID(env, matrixClass, "<init>", "()V"));
    jfloat scale = numerator / 8.0f;
    (*env)->CallBooleanMethod(env, matrix, (*env)->GetMethodID(env, matrixClass, "postRotate", "(F)Z"), (jfloat) degrees);
    (*env)->CallBooleanMethod(env, matrix, (*env)->GetMethodID(env, matrixClass, "postScale", "(FF)Z"),
            flip ? -scale : scale, scale);
    jint width = (*env)->CallIntMethod(env, source, (*env)->GetMethodID(env, bitmap, "getWidth", "()I"));
    jint height = (*env)->CallIntMethod(env, source, (*env)->GetMethodID(env, bitmap, "getHeight", "()I"));
    jobject result = (*env)->CallStaticObjectMethod(env, bitmap, (*env)->GetStaticMethodID(env, bitmap, "createBitmap",
            "(Landroid/graphics/Bitmap;IIIILandroid/graphics/Matrix;Z)Landroid/graphics/Bitmap;"),
            source, 0, 0, width, height, matrix, JNI_TRUE);
    if ((*env)->ExceptionCheck(env)) {
        return;
    }
    jclass formats = (*env)->FindClass(env, "android/graphics/Bitmap$CompressFormat");
    jobject jpeg = (*env)->GetStaticObjectField(env, formats,
            (*env)->GetStaticFieldID(env, formats, "JPEG", "Landroid/graphics/Bitmap$CompressFormat;"));
    (*env)->CallBooleanMethod(env, result, (*env)->GetMethodID(env, bitmap, "compress",
            "(Landroid/graphics/Bitmap$CompressFormat;ILjava/io/OutputStream;)Z"), jpeg, quality, out);
}

JNIEXPORT void JNICALL Java_com_facebook_imagepipeline_nativecode_NativeJpegTranscoder_nativeTranscodeJpeg(
        JNIEnv *env, jclass cls, jobject in, jobject out, jint rotationAngle, jint downscaleNumerator, jint quality) {
    transcode(env, in, out, rotationAngle, JNI_FALSE, downscaleNumerator, quality);
}

/* EXIF orientations 1-8: the clockwise turn, then a left-right mirror for the mirrored ones (2, 4, 5, 7) */
JNIEXPORT void JNICALL Java_com_facebook_imagepipeline_nativecode_NativeJpegTranscoder_nativeTranscodeJpegWithExifOrientation(
        JNIEnv *env, jclass cls, jobject in, jobject out, jint exifOrientation, jint downscaleNumerator, jint quality) {
    static const jint degrees[] = {0, 0, 180, 180, 90, 90, 270, 270};
    static const jboolean mirrored[] = {0, 1, 0, 1, 1, 0, 1, 0};
    transcode(env, in, out, degrees[exifOrientation - 1], mirrored[exifOrientation - 1], downscaleNumerator, quality);
}
