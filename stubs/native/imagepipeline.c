/*
 * Stand-in for libimagepipeline.so, Fresco's native library (SoLoader.loadLibrary("imagepipeline") in
 * com.facebook.imagepipeline.nativecode.ImagePipelineNativeLoader), whose AAR carries only Android builds of it.
 * It implements, for real, the native methods of com.facebook.imagepipeline.memory.NativeMemoryChunk, where the
 * image pipeline keeps the encoded bytes it fetches: off-heap memory that is allocated, freed, copied and read.
 * Built without jni.h (cc -shared -fPIC -o libimagepipeline.so imagepipeline.c): the two JNIEnv functions it calls
 * are taken from the JNI function table by their fixed indices.
 */
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef void *jobject;
typedef void (*ArrayRegion)(void **env, jobject array, int32_t start, int32_t len, void *buf);

/* indices in the JNI function table (JNINativeInterface), fixed since JNI 1.1 */
#define GET_BYTE_ARRAY_REGION 200
#define SET_BYTE_ARRAY_REGION 208

static ArrayRegion region(void **env, int index) {
    return (ArrayRegion) ((void **) *env)[index];
}

int64_t Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_nativeAllocate(void **env, void *cls, int32_t size) {
    return (int64_t) (intptr_t) malloc((size_t) size);
}

void Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_nativeFree(void **env, void *cls, int64_t ptr) {
    free((void *) (intptr_t) ptr);
}

/* memory at ptr -> array[offset, offset + count) */
void Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_nativeCopyToByteArray(
        void **env, void *cls, int64_t ptr, jobject array, int32_t offset, int32_t count) {
    region(env, SET_BYTE_ARRAY_REGION)(env, array, offset, count, (void *) (intptr_t) ptr);
}

/* array[offset, offset + count) -> memory at ptr */
void Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_nativeCopyFromByteArray(
        void **env, void *cls, int64_t ptr, jobject array, int32_t offset, int32_t count) {
    region(env, GET_BYTE_ARRAY_REGION)(env, array, offset, count, (void *) (intptr_t) ptr);
}

void Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_nativeMemcpy(
        void **env, void *cls, int64_t dst, int64_t src, int32_t count) {
    memcpy((void *) (intptr_t) dst, (const void *) (intptr_t) src, (size_t) count);
}

int8_t Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_nativeReadByte(void **env, void *cls, int64_t ptr) {
    return *(const int8_t *) (intptr_t) ptr;
}
