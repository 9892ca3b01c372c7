/*
 * Loads a JSON object from a file bundled in the app's assets, callable as a static method from
 * Java. readJsonAsset takes the text from readAssetText and parses it, so every failure on that
 * path ends as a null result rather than a thrown exception.
 */
package com.dortefen.live.local

import android.content.Context
import org.json.JSONObject
import java.io.IOException
import java.io.InputStream

class AssetJsonReader {
    companion object AssetJsonReaderAccessor{
        @JvmStatic
        fun readJsonAsset(jsonName:String,context:Context):JSONObject?{
            var jsonObject :JSONObject? = null
            try {
                val jsonString = readAssetText(jsonName, context)
                jsonObject = JSONObject(jsonString)
            }catch (e:Exception){
                // a missing or malformed asset yields null
            }
            return jsonObject
        }

        /**
         * Opens the asset through the context's AssetManager, sizes the buffer from available()
         * and decodes the bytes as UTF-8; an IOException is printed and the method returns null.
         */
        private fun readAssetText(assetName: String,context: Context): String? {
            var inputStream: InputStream? = null
            try {
                val resources = context.resources
                val assetManager = resources.assets
                inputStream = assetManager.open(assetName)
                val size: Int = inputStream.available()
                val buffer = ByteArray(size)
                inputStream.read(buffer)
                return String(buffer, Charsets.UTF_8)
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    inputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return null
        }
    }



}
