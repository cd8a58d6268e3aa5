// Stand-in for the CameraX Flutter plugin's Pigeon API of ImageAnalysis (Flutter plugin code, not
// served): its calls by channel index are 0 constructor, 1 setAnalyzer, 2 clearAnalyzer,
// 3 setTargetRotation.
package camerax

interface ImageAnalysisApi : PigeonHostApi
