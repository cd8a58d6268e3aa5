// Stand-in for the CameraX Flutter plugin's Pigeon API of FocusMeteringAction.Builder (Flutter plugin
// code, not served): its calls by channel index are 0 constructor, 1 withMode, 2 addPoint,
// 3 addPointWithMode, 4 disableAutoCancel, 5 build.
package camerax

interface FocusMeteringActionBuilderApi : PigeonHostApi
