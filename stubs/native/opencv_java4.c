/*
 * Stand-in for the native library "opencv_java4" (libopencv_java4.so) that ConnectJNI loads first.
 * The real library is the maker's build and is not available; ConnectJNI calls nothing in it,
 * so this stand-in is empty and only has to load.
 */
int opencv_java4_stub_loaded = 1;
