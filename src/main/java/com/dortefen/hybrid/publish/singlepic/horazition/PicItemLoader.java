package com.dortefen.hybrid.publish.singlepic.horazition;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.album.PicUploadManager;
import com.dortefen.album.ListResultListener;
import com.dortefen.commons.picture.ImageLoaderUtils;
import com.dortefen.hybrid.publish.singlepic.AddSingleImgUtils;
import com.dortefen.hybrid.publish.singlepic.viewholder.HorizationViewHolder;
import com.dortefen.utils.PicItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class PicItemLoader{

    /**
     * 加载图片并交给PicUploadManager处理
     *
     * @param type 图片类型 远程 or 应用内置
     * @param source 远程图片地址 或 内置资源路径(res:///id)
     * @return 处理完成的图片节点
     */
    public static Observable<PicItem> loadPicItems(final Activity activity,final HorizationViewHolder.OnItemClickListener.ItemType type, final String source){
        // Starting from just(type) defers all loading until subscription, and each subscription
        // repeats the whole chain.
        return Observable.just(type)
                .concatMap(new Func1<HorizationViewHolder.OnItemClickListener.ItemType, Observable<String>>() {
                    @Override
                    public Observable<String> call(HorizationViewHolder.OnItemClickListener.ItemType itemType) {
                        return loadByType(itemType);
                    }

                    // Any type other than REMOTE or INNER, including null, falls through to an
                    // empty path.
                    public Observable<String> loadByType(HorizationViewHolder.OnItemClickListener.ItemType type){
                        if(type== HorizationViewHolder.OnItemClickListener.ItemType.REMOTE){
                            return loadRemote(source);
                        }else if(type== HorizationViewHolder.OnItemClickListener.ItemType.INNER){

                            int res_key = Integer.parseInt(source.replace("res:///",""));
                            return loadInner(activity,res_key);
                        }
                        return Observable.just("");
                    }
                })
                .map(new Func1<String, ArrayList<PicItem>>() {
                    @Override
                    public ArrayList<PicItem> call(String path) {
                       return toPicList(path);
                    }

                    // An empty path yields null rather than a list. Otherwise the path becomes a
                    // single PicItem built with the second argument 2.
                    private ArrayList<PicItem> toPicList(String path){
                        if(TextUtils.isEmpty(path)){
                            return  null;
                        }
                        PicItem item = new PicItem(path,2);
                        ArrayList<PicItem> picItems = new ArrayList<>();
                        picItems.add(item);
                        return picItems;
                    }
                })
                .concatMap(new Func1<ArrayList<PicItem>, Observable<PicItem>>() {
                    @Override
                    public Observable<PicItem> call(ArrayList<PicItem> picItems) {
                        return uploadPics(picItems);
                    }

                    private Observable<PicItem> uploadPics(final ArrayList<PicItem> picItems){
                        // Each subscription builds and starts its own PicUploadManager.
                        return Observable.create(new Observable.OnSubscribe<PicItem>() {
                            @Override
                            public void call(final Subscriber<? super PicItem> subscriber) {

                                PicUploadManager picUploadManager = new PicUploadManager.UploadBuilder(activity)
                                        .setPicItems(picItems)
                                        .setCallback(new ListResultListener<PicItem>(){
                                            @Override
                                            public void complete(PicItem data) {
                                                // Only complete feeds the stream: it emits one item
                                                // and then completes. The start and deliverResults
                                                // callbacks are empty, so the list result is not
                                                // emitted.
                                                notifyItem(data);
                                            }

                                            public void notifyItem(PicItem item){
                                                // The check stops emission to a subscriber that
                                                // unsubscribed while the upload was running.
                                                if(!subscriber.isUnsubscribed()) {
                                                    subscriber.onNext(item);
                                                    subscriber.onCompleted();
                                                }
                                            }

                                            @Override
                                            public void start() {
                                            }

                                            @Override
                                            public void deliverResults(List<PicItem> list) {
                                            }
                                        })
                                        .build();
                                picUploadManager.start();
                            }
                        });
                    }

                });
    }




    /**
     * 加载远程图片
     *
     * @param url
     * @return 本地图片绝对路径
     */
    private static Observable<String> loadRemote(final String url) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {

                Uri uri = Uri.parse(url);
                ImageLoaderUtils imageLoader = ImageLoaderUtils.getInstance();
                // The uri is requested only when ImageLoaderUtils reports it as absent.
                // getRealPath then resolves the local path, which is emitted without checking
                // whether the request succeeded.
                if (!imageLoader.exists(uri)) {
                    imageLoader.requestResources(uri);
                }
                String path= imageLoader.getRealPath(uri);

                if(!subscriber.isUnsubscribed()) {
                    subscriber.onNext(path);
                    subscriber.onCompleted();
                }
            }
        });
    }


    /**
     * 加载内置图片资源
     *
     * @param resId
     * @return 本地图片绝对路径
     */
    private static Observable<String> loadInner(final Context context,final  int resId) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Decodes the resource and saves it through AddSingleImgUtils to a file named from
                // resId. Any earlier file with that name is deleted first, and the path that
                // saveBitmap returns is what gets emitted.
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                File cameraImage = AddSingleImgUtils.getCameraImageFile(resId + "");
                if (cameraImage.exists()) {
                    cameraImage.delete();
                }
                //加工后的存到cameraImage
                String path = AddSingleImgUtils.saveBitmap(cameraImage.getAbsolutePath(), bitmap);
                if(!subscriber.isUnsubscribed()) {
                    subscriber.onNext(path);
                    subscriber.onCompleted();
                }
            }
        });
    }

}
